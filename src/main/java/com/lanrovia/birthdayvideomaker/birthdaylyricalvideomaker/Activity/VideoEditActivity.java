/*
 * Runs the editing preview as a timed chain. playMusic posts animationRunnable on mainHandler, and
 * each run shows the next of the eight pager pages, rebuilds that page's lyric views through
 * LyricViewFactory, starts a text animation chosen from themeId and MyApplication.styleIndex, and
 * then reposts itself. cancelAnimations is the shared stop: it clears queued work, releases the
 * MediaPlayer and cancels the rainbow and typing effects. Settings handlers reuse the same steps:
 * cancelAnimations, reinstall the adapter between isAnimating FALSE and TRUE, then playMusic.
 * Choices live in static fields here (themeId, effectIndex, stickerIndex) and in MyApplication
 * (colours, typeface, styleIndex, audioPath).
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UpdateAppearance;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Utils.CustomViewPager;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;
import com.daimajia.androidanimations.library.YoYo;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AnimationDialogFragment;
import com.daimajia.androidanimations.library.Techniques;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ColorFlagView;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.EchoEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.SnowEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.SpinEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ParticleEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.PulseEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.LightEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ColorEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.SlideEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.TextEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.PanEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.FlipEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.GlowEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.TypewriterEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.WaveEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.FontPickerDialog;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.LyricViewFactory;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.RotateEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ShakeEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.BounceEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.SaveTask;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.StickerPickerDialog;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.LyricsPositionDialog;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ZoomEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.FadeEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ConfettiEffectFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Editing screen that previews the lyric video. It shows an 8-page pager of photos using an effect
 * class from effectList, plays music from MyApplication.audioPath, and rebuilds and animates the
 * lyric lines for each page. Most choices (theme, effect, font, text case, colour) stop playback
 * and restart it from the first page.
 */
public class VideoEditActivity extends AppCompatActivity implements View.OnClickListener, FontPickerDialog.FontPickListener, AnimationDialogFragment.OnAnimationSelectedListener, StickerPickerDialog.StickerPickListener, LyricsPositionDialog.LyricsPositionListener{
    /**
     * Index space for effectIndex. The static block below fills it with 20 transformer classes, so
     * valid indices are 0-19, and onCreate's default of 1 selects SnowEffectFragment. Because the
     * list is static, it is filled once per class load and shared by every instance.
     */
    public static ArrayList<EffectEntry> effectList = new ArrayList<>();

    /**
     * Its visibility doubles as playback state. playMusic hides it, and the stop paths (pause tap,
     * completion, onPause, onStop) show it. Both click handlers check getVisibility() before they
     * look at isPlaying.
     */
    public ImageView playPauseButton;
    /**
     * Posted only through mainHandler. playMusic queues it after 100 ms and each run queues the
     * next, until the last page or a FALSE isAnimating ends the chain.
     */
    public Runnable animationRunnable;
    /**
     * Base gap between page changes. The runnable posts with this value plus 250, so pages advance
     * every 3750 ms.
     */
    public final int animationSequenceIntervalMs;
    public ArrayList<Bitmap> bitmapList;
    public Animation bottomToOriginalAnimation;
    public Animation centerZoomAnimation;
    public Animation centerZoomRotateAnimation;
    public Animation crossCome1Animation;
    public Animation crossCome2Animation;
    public Animation crossCome3Animation;
    public Animation crossCome4Animation;
    /**
     * Start page for the pager, read only in onCreate; no other code here assigns it, so it stays
     * 0.
     */
    public int currentPage;
    /**
     * Next page for animationRunnable, counting from 0 to 8. Each run shows the current value and
     * then increments it, and reaching getCount() (8) resets it to 0. playMusic also resets it, so
     * every restart begins at page 0.
     */
    public int currentTextIndex;
    public ImageView doneButton;
    public GridView drawerList;
    public Animation enterRtlAnimation;
    public FloatingActionButton animationFab;
    public FloatingActionMenu themeSettingMenu, settingMenu;
    public FloatingActionButton lyricsThemeFab;

    /**
     * Exposes RainbowSpan.progress as a float property so ObjectAnimator can animate it directly;
     * get and set only forward to the span. The name string is just the property's label.
     */
    public static final Property<RainbowSpan, Float> colorSpanProperty = new Property<RainbowSpan, Float>(Float.class, "ANIMATED_COLOR_SPAN_FLOAT_PROPERTY") {
        @Override // android.util.Property
        public Float get(RainbowSpan rainbowSpan) {
            return rainbowSpan.getProgress();
        }

        @Override // android.util.Property
        public void set(RainbowSpan rainbowSpan, Float progress) {
            rainbowSpan.setProgress(progress);
        }
    };
    public Animation exitRtlAnimation;
    public Animation headInAnimation;
    public Animation shakeAnimation;
    public Animation zoomInTextAnimation;
    public Animation zoomOutTextAnimation;
    public FloatingActionButton stickerFab, lyricsPositionFab, textStyleFab;
    public FloatingActionButton textSmallFab, textColorFab, themeColorFab;
    public Animation handComeLeftAnimation;
    public Animation handComeRightAnimation;
    /**
     * Static, so the choice is shared by every instance. onCreate resets it to 1 and
     * onAnimationSelected overwrites it. Every restart uses it to index effectList, so it must
     * stay within 0-19.
     */
    public static int effectIndex = 0;
    /**
     * Only recorded: onCreate sets 16, and onStickerSelected overwrites it without restarting the
     * preview.
     */
    public static int stickerIndex = 0;
    /**
     * Gate read at the start of each animationRunnable run: FALSE ends the chain without a repost.
     * Restarts clear it while the adapter is reinstalled and set it TRUE again before playMusic.
     * The run that shows the last page also clears it, so a finished chain stays idle until the
     * next restart.
     */
    public Boolean isAnimating;
    public Runnable isTypingRunnable;
    /**
     * Flipped rather than assigned by the completion listeners and the play/pause button, so each
     * of those calls inverts the current value. onPause and onStop force it to FALSE, which makes
     * the next play tap take the resume branch.
     */
    public Boolean isPlaying;
    /**
     * Direction of the next style-4 swipe, where TRUE means right. playMusic and a run stopped by
     * the gate reset it to TRUE, and playTextAnimation flips it on every style-4 page.
     */
    public Boolean isSwipeRight;
    public Animation arrowFadeInOutAnimation;
    public Animation leftAnimation;
    /**
     * Text layer (rlText) that holds the lyric views of the page on screen. animationRunnable
     * empties it before LyricViewFactory adds the next page's views.
     */
    public LinearLayout linearLayout;
    public Animation swipeLeftAnimation;
    public Animation swipeRightAnimation;
    public RelativeLayout layoutPlayPause;
    public RelativeLayout layoutNext;

    /**
     * After cancelAnimations the field still refers to the released player. playMusic rebuilds it
     * when seekTo or start throws IllegalStateException, and creates one when the field is null.
     */
    public MediaPlayer mediaPlayer;
    public RelativeLayout loadingLayout;

    public RelativeLayout.LayoutParams layoutParams;

    /**
     * Each SaveTask here is released, and the list emptied, by cancelAnimations and by the
     * completion listeners that playMusic installs.
     */
    public final List<SaveTask> saveTasks;
    /**
     * Set only by theme 6's style-0 branch. It is cancelled at the start of each playTextAnimation
     * and in cancelAnimations, because its update listener keeps writing its own spannable into
     * textViews[0].
     */
    public ObjectAnimator rainbowAnimator;
    public static boolean isLoaded = false;
    /**
     * A single adapter instance, created in onCreate and reinstalled with setAdapter on every
     * restart so the pages are rebuilt.
     */
    public EffectPagerAdapter pagerAdapter;

    public ImageView backButton;
    public CustomViewPager viewPager;
    /**
     * Lyric views for the page on screen, as returned by LyricViewFactory. Code here never assumes
     * a fixed size: every access checks the length (up to three lines are used) and null slots,
     * and a null array skips all text work.
     */
    public TextView[] textViews;
    /**
     * Typing-effect state for theme 9: typingIndex counts the characters already coloured,
     * typingText is the first line's text and typingDelayMs is the pause between steps.
     * playTextAnimation sets all three.
     */
    public int typingIndex;
    public String typingText;
    public int typingDelayMs;
    public ImageView nextButton;
    public Animation topToOriginalAnimation;
    /**
     * Static theme number, 0-12 in applyTheme. animationRunnable and playTextAnimation read it to
     * choose text animations, and ThemeAdapter marks the matching grid entry.
     */
    public static int themeId;
    public ArrayList<String> pathArray;
    /**
     * Static. The next-button callback sets it right before openSaveScreen: swipe right for
     * styleIndex 1 or 3, swipe left for 2 or 4, otherwise null.
     */
    public static Animation transitionAnimation;
    /**
     * playTextAnimation replaces it with a new Handler each time theme 9 starts typing.
     * cancelAnimations and playTextAnimation remove isTypingRunnable from whichever handler is
     * current.
     */
    public Handler isTypingHandler;
    /**
     * Theme picker panel. Its visibility is the open or closed state that onBackPressed and the
     * iv_back1 button test.
     */
    public LinearLayout themePanel;
    /**
     * cancelAnimations swaps in a new Handler, so always post through this field at call time,
     * never through a saved reference. Work posted to an old handler would not be removed by later
     * cancels.
     */
    public Handler mainHandler;

    // Page transformers selectable by effectIndex
    static {
        effectList.add(new EffectEntry(EchoEffectFragment.class));
        effectList.add(new EffectEntry(SnowEffectFragment.class));
        effectList.add(new EffectEntry(SpinEffectFragment.class));
        effectList.add(new EffectEntry(ParticleEffectFragment.class));
        effectList.add(new EffectEntry(PulseEffectFragment.class));
        effectList.add(new EffectEntry(LightEffectFragment.class));
        effectList.add(new EffectEntry(ColorEffectFragment.class));
        effectList.add(new EffectEntry(SlideEffectFragment.class));
        effectList.add(new EffectEntry(TextEffectFragment.class));
        effectList.add(new EffectEntry(PanEffectFragment.class));
        effectList.add(new EffectEntry(FlipEffectFragment.class));
        effectList.add(new EffectEntry(GlowEffectFragment.class));
        effectList.add(new EffectEntry(TypewriterEffectFragment.class));
        effectList.add(new EffectEntry(WaveEffectFragment.class));
        effectList.add(new EffectEntry(RotateEffectFragment.class));
        effectList.add(new EffectEntry(ShakeEffectFragment.class));
        effectList.add(new EffectEntry(BounceEffectFragment.class));
        effectList.add(new EffectEntry(ZoomEffectFragment.class));
        effectList.add(new EffectEntry(FadeEffectFragment.class));
        effectList.add(new EffectEntry(ConfettiEffectFragment.class));
    }

    /**
     * Pairs a page transformer class with its simple name. Each time an effect is applied, the
     * class is turned into a new instance with Class.newInstance, so every listed class needs an
     * accessible no-argument constructor; otherwise that restart fails inside its try.
     */
    public static final class EffectEntry {
        public final Class<? extends ViewPager.PageTransformer> effectClass;
        public final String effectName;

        public EffectEntry(Class<? extends ViewPager.PageTransformer> cls) {
            this.effectClass = cls;
            this.effectName = cls.getSimpleName();
        }

        /**
         * Returns the simple class name, for example "SnowEffectFragment" for index 1.
         */
        @Override
        public String toString() {
            return this.effectName;
        }
    }

    /**
     * Sets the defaults and builds the two runnables. No views exist yet; the runnables reach them
     * only after onCreate, once playMusic and playTextAnimation post them.
     */
    public VideoEditActivity() {
        Boolean bool = Boolean.TRUE;
        this.isAnimating = bool;
        this.typingIndex = 0;
        this.isSwipeRight = bool;
        this.saveTasks = new ArrayList<>();
        this.bitmapList = new ArrayList<>();
        this.animationSequenceIntervalMs = 3500;
        // A Handler built without a Looper binds to the constructing thread's looper. For an
        // activity that is the main thread, so both runnables run on the UI thread.
        this.mainHandler = new Handler();
        this.isPlaying = bool;
        this.currentTextIndex = 0;
        this.pathArray = new ArrayList<>();
        this.currentPage = 0;
        this.isTypingHandler = new Handler();
        this.typingText = "";
        this.typingDelayMs = 0;
        // Moves the pager to the next page and animates the lyric lines of that page
        this.animationRunnable = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                try {
                    // Stops the previous page's view animations before those views are removed,
                    // whether or not this run goes on to show a new page.
                    if (VideoEditActivity.this.textViews != null && VideoEditActivity.this.textViews[0] != null) {
                        VideoEditActivity.this.textViews[0].clearAnimation();
                        if (VideoEditActivity.this.textViews.length > 1 && VideoEditActivity.this.textViews[1] != null) {
                            VideoEditActivity.this.textViews[1].clearAnimation();
                            if (VideoEditActivity.this.textViews.length > 2 && VideoEditActivity.this.textViews[2] != null) {
                                VideoEditActivity.this.textViews[2].clearAnimation();
                            }
                        }
                    }
                    // A cleared gate ends the chain here without reposting. It also resets
                    // isSwipeRight, so the next chain starts style 4 with a right swipe.
                    if (!VideoEditActivity.this.isAnimating.booleanValue()) {
                        VideoEditActivity.this.isSwipeRight = Boolean.TRUE;
                        return;
                    }
                    // The page shown is the value before the increment: the first run of a chain
                    // shows page 0 and leaves currentTextIndex at 1. Smooth scrolling lets the
                    // installed page transformer animate the change.
                    VideoEditActivity.this.viewPager.setCurrentItem(VideoEditActivity.this.currentTextIndex++, true);
                    MyApplication.canReplay = true;
                    // Empties the text layer so that only the new page's lines remain once
                    // LyricViewFactory adds them.
                    if (VideoEditActivity.this.linearLayout.getChildCount() > 0) {
                        VideoEditActivity.this.linearLayout.removeAllViews();
                        VideoEditActivity.this.linearLayout.removeAllViewsInLayout();
                    }
                    // The previous array's views are hidden too; the array is then replaced below
                    // by the new page's views.
                    if (VideoEditActivity.this.textViews != null && VideoEditActivity.this.textViews[0] != null) {
                        VideoEditActivity.this.textViews[0].setVisibility(View.GONE);
                        if (VideoEditActivity.this.textViews.length > 1 && VideoEditActivity.this.textViews[1] != null) {
                            VideoEditActivity.this.textViews[1].setVisibility(View.GONE);
                            if (VideoEditActivity.this.textViews.length > 2 && VideoEditActivity.this.textViews[2] != null) {
                                VideoEditActivity.this.textViews[2].setVisibility(View.GONE);
                            }
                        }
                    }
                    VideoEditActivity.this.textViews = new TextView[2];
                    // currentTextIndex - 1 is the page just shown, so page 0 gets lyric set 0 and
                    // page 7 gets lyric set 7.
                    VideoEditActivity.this.textViews = LyricViewFactory.createLyricViews(VideoEditActivity.this, VideoEditActivity.this.linearLayout, VideoEditActivity.this.currentTextIndex - 1, 20.0f);
                    // The new views are made visible before the theme-specific animation below is
                    // started on them.
                    if (VideoEditActivity.this.textViews != null && VideoEditActivity.this.textViews[0] != null) {
                        VideoEditActivity.this.textViews[0].setVisibility(View.VISIBLE);
                        if (VideoEditActivity.this.textViews.length > 1 && VideoEditActivity.this.textViews[1] != null) {
                            VideoEditActivity.this.textViews[1].setVisibility(View.VISIBLE);
                            if (VideoEditActivity.this.textViews.length > 2 && VideoEditActivity.this.textViews[2] != null) {
                                VideoEditActivity.this.textViews[2].setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Maps themeId to a text style for playTextAnimation. Themes 1 and 12 pick
                    // style 1 or 2 from MyApplication.styleIndex, and themes 2-5 map to styles
                    // 3-6. Themes 0 and 6-11 use style 0, which picks its animation per theme.
                    // Themes above 12 play nothing, and so does an animationType outside 0-4 in
                    // the branches that test it.
                    if (VideoEditActivity.themeId != 0) {
                        if (VideoEditActivity.themeId == 1) {
                            if (MyApplication.styleIndex == 0) {
                                if (!MyApplication.alternateAnimation) {
                                    VideoEditActivity.this.playTextAnimation(2);
                                } else {
                                    VideoEditActivity.this.playTextAnimation(1);
                                }
                            } else if (MyApplication.styleIndex == 1) {
                                VideoEditActivity.this.playTextAnimation(1);
                            } else if (MyApplication.styleIndex != 2) {
                                if (MyApplication.styleIndex == 3) {
                                    VideoEditActivity.this.playTextAnimation(1);
                                } else if (MyApplication.styleIndex == 4) {
                                    VideoEditActivity.this.playTextAnimation(2);
                                }
                            } else {
                                VideoEditActivity.this.playTextAnimation(2);
                            }
                        } else if (VideoEditActivity.themeId == 2) {
                            VideoEditActivity.this.playTextAnimation(3);
                        } else if (VideoEditActivity.themeId == 3) {
                            VideoEditActivity.this.playTextAnimation(4);
                        } else if (VideoEditActivity.themeId == 4) {
                            VideoEditActivity.this.playTextAnimation(5);
                        } else if (VideoEditActivity.themeId == 5) {
                            VideoEditActivity.this.playTextAnimation(6);
                        } else if (VideoEditActivity.themeId != 6) {
                            if (VideoEditActivity.themeId == 7) {
                                if (MyApplication.styleIndex == 0) {
                                    if (!MyApplication.alternateAnimation) {
                                        VideoEditActivity.this.playTextAnimation(0);
                                    } else {
                                        VideoEditActivity.this.playTextAnimation(0);
                                    }
                                } else if (MyApplication.styleIndex == 1) {
                                    VideoEditActivity.this.playTextAnimation(0);
                                } else if (MyApplication.styleIndex == 2) {
                                    VideoEditActivity.this.playTextAnimation(0);
                                } else if (MyApplication.styleIndex == 3) {
                                    VideoEditActivity.this.playTextAnimation(0);
                                } else if (MyApplication.styleIndex == 4) {
                                    VideoEditActivity.this.playTextAnimation(0);
                                }
                            } else if (VideoEditActivity.themeId == 8) {
                                if (MyApplication.styleIndex == 0) {
                                    if (!MyApplication.alternateAnimation) {
                                        VideoEditActivity.this.playTextAnimation(0);
                                    } else {
                                        VideoEditActivity.this.playTextAnimation(0);
                                    }
                                } else if (MyApplication.styleIndex == 1) {
                                    VideoEditActivity.this.playTextAnimation(0);
                                } else if (MyApplication.styleIndex == 2) {
                                    VideoEditActivity.this.playTextAnimation(0);
                                } else if (MyApplication.styleIndex == 3) {
                                    VideoEditActivity.this.playTextAnimation(0);
                                } else if (MyApplication.styleIndex == 4) {
                                    VideoEditActivity.this.playTextAnimation(0);
                                }
                            } else if (VideoEditActivity.themeId == 9) {
                                if (MyApplication.styleIndex == 0) {
                                    if (!MyApplication.alternateAnimation) {
                                        VideoEditActivity.this.playTextAnimation(0);
                                    } else {
                                        VideoEditActivity.this.playTextAnimation(0);
                                    }
                                } else if (MyApplication.styleIndex == 1) {
                                    VideoEditActivity.this.playTextAnimation(0);
                                } else if (MyApplication.styleIndex == 2) {
                                    VideoEditActivity.this.playTextAnimation(0);
                                } else if (MyApplication.styleIndex == 3) {
                                    VideoEditActivity.this.playTextAnimation(0);
                                } else if (MyApplication.styleIndex == 4) {
                                    VideoEditActivity.this.playTextAnimation(0);
                                }
                            } else if (VideoEditActivity.themeId == 10) {
                                if (MyApplication.styleIndex == 0) {
                                    if (!MyApplication.alternateAnimation) {
                                        VideoEditActivity.this.playTextAnimation(0);
                                    } else {
                                        VideoEditActivity.this.playTextAnimation(0);
                                    }
                                } else if (MyApplication.styleIndex == 1) {
                                    VideoEditActivity.this.playTextAnimation(0);
                                } else if (MyApplication.styleIndex == 2) {
                                    VideoEditActivity.this.playTextAnimation(0);
                                } else if (MyApplication.styleIndex == 3) {
                                    VideoEditActivity.this.playTextAnimation(0);
                                } else if (MyApplication.styleIndex == 4) {
                                    VideoEditActivity.this.playTextAnimation(0);
                                }
                            } else if (VideoEditActivity.themeId != 11) {
                                if (VideoEditActivity.themeId == 12) {
                                    if (MyApplication.styleIndex == 0) {
                                        if (!MyApplication.alternateAnimation) {
                                            VideoEditActivity.this.playTextAnimation(2);
                                        } else {
                                            VideoEditActivity.this.playTextAnimation(1);
                                        }
                                    } else if (MyApplication.styleIndex == 1) {
                                        VideoEditActivity.this.playTextAnimation(1);
                                    } else if (MyApplication.styleIndex != 2) {
                                        if (MyApplication.styleIndex == 3) {
                                            VideoEditActivity.this.playTextAnimation(1);
                                        } else if (MyApplication.styleIndex == 4) {
                                            VideoEditActivity.this.playTextAnimation(2);
                                        }
                                    } else {
                                        VideoEditActivity.this.playTextAnimation(2);
                                    }
                                }
                            } else {
                                VideoEditActivity.this.playTextAnimation(0);
                            }
                        } else {
                            if (MyApplication.styleIndex == 0) {
                                if (!MyApplication.alternateAnimation) {
                                    VideoEditActivity.this.playTextAnimation(0);
                                } else {
                                    VideoEditActivity.this.playTextAnimation(0);
                                }
                            } else if (MyApplication.styleIndex == 1) {
                                VideoEditActivity.this.playTextAnimation(0);
                            } else if (MyApplication.styleIndex == 2) {
                                VideoEditActivity.this.playTextAnimation(0);
                            } else if (MyApplication.styleIndex == 3) {
                                VideoEditActivity.this.playTextAnimation(0);
                            } else if (MyApplication.styleIndex == 4) {
                                VideoEditActivity.this.playTextAnimation(0);
                            }
                        }
                    } else {
                        if (MyApplication.styleIndex == 0) {
                            if (!MyApplication.alternateAnimation) {
                                VideoEditActivity.this.playTextAnimation(0);
                            } else {
                                VideoEditActivity.this.playTextAnimation(0);
                            }
                        } else if (MyApplication.styleIndex == 1) {
                            VideoEditActivity.this.playTextAnimation(0);
                        } else if (MyApplication.styleIndex == 2) {
                            VideoEditActivity.this.playTextAnimation(0);
                        } else if (MyApplication.styleIndex == 3) {
                            VideoEditActivity.this.playTextAnimation(0);
                        } else if (MyApplication.styleIndex == 4) {
                            VideoEditActivity.this.playTextAnimation(0);
                        }
                    }
                    // The chain stops after the eighth page, since getCount() returns 8. The counter goes
                    // back to 0 and isAnimating is cleared, so a new run must set it to TRUE
                    // again.
                    if (VideoEditActivity.this.currentTextIndex == VideoEditActivity.this.pagerAdapter.getCount()) {
                        VideoEditActivity.this.currentTextIndex = 0;
                        VideoEditActivity.this.isAnimating = Boolean.FALSE;
                        return;
                    }
                    // The next run comes after 3500 + 250 = 3750 ms. A full chain shows page 0 at
                    // 100 ms and page 7 at 100 + 7 × 3750 = 26350 ms.
                    VideoEditActivity.this.mainHandler.postDelayed(this, VideoEditActivity.this.animationSequenceIntervalMs + 250);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        };
        // Colours the already typed part of the first lyric line, one character per step
        this.isTypingRunnable = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // Steps run for typingIndex 0 through the text length, so a 10-character line
                // takes 11 steps. With 2500 / 10 = 250 ms between steps, the line is fully
                // coloured after 2.5 s.
                if (VideoEditActivity.this.typingIndex <= VideoEditActivity.this.typingText.length()) {
                    final SpannableString spannableString = new SpannableString(VideoEditActivity.this.typingText);
                    // The span covers [0, typingIndex): step 0 colours nothing and the last step
                    // colours the whole line. The colour is fixed red, independent of
                    // MyApplication.textColor.
                    spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, VideoEditActivity.this.typingIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The handler was created on the main thread, so this code already runs there
                    // and runOnUiThread performs the update at once.
                    VideoEditActivity.this.runOnUiThread(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            VideoEditActivity.this.textViews[0].setText(spannableString);
                        }
                    });
                    VideoEditActivity.this.typingIndex++;
                    Handler handler = VideoEditActivity.this.isTypingHandler;
                    if (handler != null) {
                        handler.postDelayed(this, VideoEditActivity.this.typingDelayMs);
                        return;
                    } else {
                        VideoEditActivity.this.typingIndex = 0;
                        return;
                    }
                }
                // Past the end: the index is reset for the next line and any queued copy of this
                // runnable is dropped.
                VideoEditActivity.this.typingIndex = 0;
                if (VideoEditActivity.this.isTypingHandler != null) {
                    VideoEditActivity.this.isTypingHandler.removeCallbacks(this);
                }
            }
        };
    }

    /**
     * Grid adapter for the theme panel, where position N stands for theme N. It marks the entry
     * equal to themeId and, on a tap, shows an interstitial through AdManager before applying the
     * theme.
     */
    public class ThemeAdapter extends ArrayAdapter<Integer> {
        public Context context;
        public ArrayList<Integer> themeIVList;

        public class ViewHolder {
            public ImageView imageView;
            public ImageView isSelected;

            public ViewHolder() {
            }
        }

        public ThemeAdapter(Context context, ArrayList<Integer> arrayList) {
            // The base ArrayAdapter gets no items; getCount and getView read themeIVList instead.
            super(context, R.layout.adepter_themes1);
            this.themeIVList = new ArrayList<>();
            this.context = context;
            this.themeIVList = arrayList;
        }

        /**
         * Slides the panel out with top_to_original, cancelling the shared Animation first so it
         * restarts from its beginning. It then records the theme and hands it to applyTheme, which
         * stops and restarts playback.
         */
        private void applyThemeSelection(int theme) {
            VideoEditActivity.this.themePanel.setVisibility(View.GONE);
            if (VideoEditActivity.this.topToOriginalAnimation != null) {
                VideoEditActivity.this.topToOriginalAnimation.cancel();
            }
            VideoEditActivity.this.themePanel.startAnimation(VideoEditActivity.this.topToOriginalAnimation);
            VideoEditActivity.themeId = theme;
            VideoEditActivity.this.applyTheme(theme);
        }

        private void onThemeClicked(int theme, View view) {
            // The theme is applied inside the callback given to showInterstitial, not directly on
            // the tap; the clicked view is not used.
            AdManager.getInstance().showInterstitial(VideoEditActivity.this, () -> applyThemeSelection(theme));
        }

        @Override // android.widget.ArrayAdapter
        public int getCount() {
            return this.themeIVList.size();
        }

        @Override // android.widget.ArrayAdapter
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.adepter_themes1, viewGroup, false);
                viewHolder.imageView = (ImageView) view.findViewById(R.id.imageview);
                viewHolder.isSelected = (ImageView) view.findViewById(R.id.iv_checked);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // A recycled row must have its check mark set both ways, because the view may still
            // carry another row's state.
            if (position == VideoEditActivity.themeId) {
                viewHolder.isSelected.setVisibility(View.VISIBLE);
            } else {
                viewHolder.isSelected.setVisibility(View.GONE);
            }
            viewHolder.imageView.setImageResource(this.themeIVList.get(position).intValue());
            // The listener is set on every bind because a recycled view serves other positions;
            // the lambda captures this call's position.
            view.setOnClickListener(v -> onThemeClicked(position, v));
            return view;
        }
    }

    /**
     * Character style that paints text with a sliding rainbow gradient. Because it implements
     * UpdateAppearance, re-setting the text makes the view redraw it at the current progress.
     * progress is animated through colorSpanProperty.
     */
    public static class RainbowSpan extends CharacterStyle implements UpdateAppearance {
        public final int[] rainbowColors;
        /**
         * Animated from 0 to 100 by rainbowAnimator; each whole unit moves the gradient by one
         * gradient length.
         */
        public float progress = 0.0f;
        public Matrix matrix = new Matrix();
        public Shader shader = null;

        public RainbowSpan(Context context) {
            this.rainbowColors = context.getResources().getIntArray(R.array.rainbow);
        }

        public float getProgress() {
            return this.progress;
        }
        public void setProgress(float progress) {
            this.progress = progress;
        }

        @Override // android.text.style.CharacterStyle
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setStyle(Paint.Style.FILL);
            // The gradient spans the text size times the number of colours: a 40 px size with 7
            // colours gives 280 px. MIRROR tiling repeats it back and forth beyond that length.
            float textSize = textPaint.getTextSize() * this.rainbowColors.length;
            // Created once, from the text size of the first draw; later draws reuse it even if the
            // size changes.
            if (this.shader == null) {
                this.shader = new LinearGradient(0.0f, 0.0f, 0.0f, textSize, this.rainbowColors, null, Shader.TileMode.MIRROR);
            }
            this.matrix.reset();
            // A 90-degree rotation turns the vertical gradient horizontal, and the translation
            // slides it by progress gradient lengths: with 280 px, progress 2.5 shifts it 700 px.
            this.matrix.setRotate(90.0f);
            this.matrix.postTranslate(this.progress * textSize, 0.0f);
            this.shader.setLocalMatrix(this.matrix);
            textPaint.setShader(this.shader);
        }
    }

    /**
     * One pager page, showing photo N.jpg from MyApplication.imagesDirectory.
     */
    public static class PreviewFragment extends Fragment {
        public BitmapFactory.Options options = new BitmapFactory.Options();
        /**
         * Indexed by EXTRA_POSITION - 1, so valid positions are 1-8, one name per page.
         */
        public String[] imageNames = {"0.jpg", "1.jpg", "2.jpg", "3.jpg", "4.jpg", "5.jpg", "6.jpg", "7.jpg"};

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            // EXTRA_POSITION is 1-based because EffectPagerAdapter stores position + 1, hence the
            // - 1 below: page 0 loads 0.jpg and page 7 loads 7.jpg.
            int position = getArguments().getInt("EXTRA_POSITION");
            RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.adepter_viewpager, viewGroup, false);
            try {
                ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.imageview);
                System.gc();
                try {
                    // Decodes the whole file on the main thread with default options and passes
                    // the Bitmap to Glide. BitmapFactory.decodeFile returns null when the file
                    // cannot be decoded.
                    com.bumptech.glide.Glide.with(getContext()).load(BitmapFactory.decodeFile(MyApplication.imagesDirectory + "/" + this.imageNames[position - 1], this.options)).into(imageView);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e22) {
                e22.printStackTrace();
            }
            // The page view is returned even when loading failed, so that page shows without its
            // photo.
            return relativeLayout;
        }
    }

    /**
     * Creates a new PreviewFragment for each page. The fixed count of 8 matches the eight names in
     * PreviewFragment.imageNames and marks the point where animationRunnable ends its chain.
     */
    public final class EffectPagerAdapter extends FragmentPagerAdapter {
        public EffectPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_POSITION", position + 1);
            Fragment previewFragment = new PreviewFragment();
            previewFragment.setArguments(bundle);
            return previewFragment;
        }
        @Override
        public int getCount() {
            return 8;
        }
    }

    /**
     * Opens the background picker without an alpha bar, since BackgroundColorSelectListener
     * replaces the alpha anyway. The settings menu closes even when building the dialog fails.
     */
    private void showBackgroundColorPicker(View view) {
        try {
            // setPreferenceName gives this picker its own saved state, separate from the text
            // picker's "textcolor".
            ColorPickerDialog.Builder showAlphaSlider = new ColorPickerDialog.Builder(this, 5).setTitle("Text Background Color").setPreferenceName("background").attachAlphaSlideBar(false)
                    .setPositiveButton("Done", new BackgroundColorSelectListener(this))
                    .setNegativeButton(getString(R.string.cancel), new BackgroundColorCancelListener(this));
            showAlphaSlider.getColorPickerView().setFlagView(new ColorFlagView(this, R.layout.flag_layout));
            showAlphaSlider.show();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        this.settingMenu.close(true);
    }

    /**
     * Works like the background picker but omits attachAlphaSlideBar(false), and
     * TextColorSelectListener stores the picked colour with its alpha unchanged.
     */
    private void showTextColorPicker(View view) {
        try {
            ColorPickerDialog.Builder positiveButton = new ColorPickerDialog.Builder(this, 5).setTitle("Text Color").setPreferenceName("textcolor")
                    .setPositiveButton("Done", new TextColorSelectListener(this))
                    .setNegativeButton(getString(R.string.cancel), new TextColorCancelListener(this));
            positiveButton.getColorPickerView().setFlagView(new ColorFlagView(this, R.layout.flag_layout));
            positiveButton.show();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        this.settingMenu.close(true);
    }

    /**
     * The dialog is built with the application context and reports back through
     * onLyricsPositionSelected. The theme settings menu closes even if showing the dialog fails.
     */
    private void showLyricsPositionDialog(View view) {
        try {
            new LyricsPositionDialog(getApplicationContext(), this).show(getSupportFragmentManager(), "");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        this.themeSettingMenu.close(true);
    }

    /**
     * Reports back through onAnimationSelected, which switches the page transformer and restarts
     * playback.
     */
    private void showAnimationDialog(View view) {
        try {
            new AnimationDialogFragment(getApplicationContext(), this).show(getSupportFragmentManager(), "");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        this.themeSettingMenu.close(true);
    }

    /**
     * Reports back through onStickerSelected; both floating menus are closed afterwards.
     */
    private void showStickerDialog(View view) {
        try {
            new StickerPickerDialog(getApplicationContext(), this).show(getSupportFragmentManager(), "");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        this.settingMenu.close(true);
        this.themeSettingMenu.close(true);
    }

    /**
     * Stops everything a run started, in this order: queued runnables, the media player, view
     * animations, save tasks, the rainbow animator and the typing runnable. One try wraps all the
     * steps, so an exception in one step skips the steps after it. isAnimating and
     * currentTextIndex are left alone; callers and playMusic manage those.
     */
    public void cancelAnimations() {
        try {
            this.mainHandler.removeCallbacks(this.animationRunnable);
            // removeCallbacksAndMessages(null) empties the whole queue, so nothing posted to this
            // handler survives. A fresh Handler then takes the later posts.
            this.mainHandler.removeCallbacksAndMessages(null);
            this.mainHandler = null;
            this.mainHandler = new Handler();
            // The field keeps the released player; playMusic detects that case and builds a new
            // one.
            this.mediaPlayer.release();
            if (this.textViews != null && this.textViews[0] != null) {
                this.textViews[0].clearAnimation();
                if (this.textViews.length > 1 && this.textViews[1] != null) {
                    this.textViews[1].clearAnimation();
                    if (this.textViews.length > 2 && this.textViews[2] != null) {
                        this.textViews[2].clearAnimation();
                    }
                }
            }
            // Each task is released before the list is emptied, so every task gets its release
            // call once per cancel.
            if (this.saveTasks.size() != 0) {
                for (SaveTask saveTask : this.saveTasks) {
                    saveTask.release();
                }
                this.saveTasks.clear();
            }
            Animator animator = this.rainbowAnimator;
            if (animator != null) {
                animator.cancel();
            }
            Handler handler = this.isTypingHandler;
            if (handler != null) {
                Runnable runnable = this.isTypingRunnable;
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Restarts the page chain and the music together from the beginning. An existing player is
     * rewound and reused with its current completion listener. A rebuilt player gets a listener
     * that flips isPlaying, stops everything and releases save tasks.
     */
    public void playMusic() {
        try {
            this.currentTextIndex = 0;
            this.isSwipeRight = Boolean.TRUE;
            // Posts through the current mainHandler, so call this after cancelAnimations, never
            // before, or the cancel removes the post. The runnable advances only if isAnimating is
            // TRUE when it runs, so callers set that first.
            this.mainHandler.postDelayed(this.animationRunnable, 100L);
            // A hidden button is how the play/pause handlers recognise a running preview.
            this.playPauseButton.setVisibility(View.INVISIBLE);
            try {
                MediaPlayer mediaPlayer = this.mediaPlayer;
                if (mediaPlayer != null) {
                    // Rewinding to 0 ms keeps the track aligned with the chain, which also
                    // restarts at page 0.
                    mediaPlayer.seekTo(0);
                    this.mediaPlayer.start();
                    // This path keeps whatever completion listener the player already has.
                    return;
                }
            } catch (IllegalStateException e2) {
                // An IllegalStateException from the existing player lands here, and a new player
                // is built from MyApplication.audioPath.
                e2.printStackTrace();
                try {
                    // MediaPlayer.create returns null when it cannot prepare the source. start
                    // then throws and is caught, so the pages keep running without music.
                    this.mediaPlayer = MediaPlayer.create(this, Uri.parse(MyApplication.audioPath));
                    this.mediaPlayer.start();
                    this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override // android.media.MediaPlayer.OnCompletionListener
                        public void onCompletion(MediaPlayer mediaPlayer2) {
                            try {
                                // Flips isPlaying: a track that ends while playing leaves it
                                // FALSE, so the next play tap takes the resume branch.
                                VideoEditActivity.this.isPlaying = Boolean.valueOf(!VideoEditActivity.this.isPlaying.booleanValue());
                                try {
                                    VideoEditActivity.this.cancelAnimations();
                                } catch (Exception e22) {
                                    e22.printStackTrace();
                                }
                                VideoEditActivity.this.playPauseButton.setVisibility(View.VISIBLE);
                            } catch (Exception e32) {
                                e32.printStackTrace();
                            }
                            try {
                                if (VideoEditActivity.this.saveTasks.size() != 0) {
                                    try {
                                        for (SaveTask saveTask : VideoEditActivity.this.saveTasks) {
                                            saveTask.release();
                                        }
                                        VideoEditActivity.this.saveTasks.clear();
                                    } catch (Exception e3) {
                                        e3.printStackTrace();
                                    }
                                }
                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return;
            }
        } catch (Exception e4) {
            e4.printStackTrace();
            return;
        }
        // Reached only when mediaPlayer was null. A new player is created and started with the
        // same completion handling as above.
        try {
            this.mediaPlayer = MediaPlayer.create(this, Uri.parse(MyApplication.audioPath));
            this.mediaPlayer.start();
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override // android.media.MediaPlayer.OnCompletionListener
                public void onCompletion(MediaPlayer mediaPlayer2) {
                    try {
                        VideoEditActivity.this.isPlaying = Boolean.valueOf(!VideoEditActivity.this.isPlaying.booleanValue());
                        try {
                            VideoEditActivity.this.cancelAnimations();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        VideoEditActivity.this.playPauseButton.setVisibility(View.VISIBLE);
                        try {
                            if (VideoEditActivity.this.saveTasks.size() == 0) {
                                return;
                            }
                            for (SaveTask saveTask : VideoEditActivity.this.saveTasks) {
                                saveTask.release();
                            }
                            VideoEditActivity.this.saveTasks.clear();
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                    } catch (Exception e23) {
                        e23.printStackTrace();
                    }
                }
            });
        } catch (Exception e5) {
            e5.printStackTrace();
        }
    }

    /**
     * Values 0-4 become MyApplication.styleIndex and restart the preview, so the following pages
     * use the new style; any other value changes nothing. The dialog is not dismissed here.
     */
    @Override // com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.LyricsPositionDialog.LyricsPositionListener
    public void onLyricsPositionSelected(Dialog dialog, int position) {
        try {
            if (position == 0) {
                MyApplication.styleIndex = 0;
                refreshText();
            } else if (position == 1) {
                MyApplication.styleIndex = 1;
                refreshText();
            } else if (position == 2) {
                MyApplication.styleIndex = 2;
                refreshText();
            } else if (position == 3) {
                MyApplication.styleIndex = 3;
                refreshText();
            } else if (position == 4) {
                MyApplication.styleIndex = 4;
                refreshText();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The typeface is stored before refreshText restarts the run, and the dialog is dismissed
     * after the restart.
     */
    @Override // com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.FontPickerDialog.FontPickListener
    public void onFontSelected(Dialog dialog, Typeface typeface) {
        MyApplication.appTypeface = typeface;
        refreshText();
        dialog.dismiss();
    }

    /**
     * Only records the index; unlike the other pickers, it does not restart playback.
     */
    @Override // com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.StickerPickerDialog.StickerPickListener
    public void onStickerSelected(Dialog dialog, int index) {
        stickerIndex = index;
    }

    /**
     * Switches the page transformer and restarts. It also resets both colours to the theme1
     * resources while leaving themeId as it is, so a custom colour is lost but the theme's text
     * animations stay. An index outside effectList throws after cancelAnimations has already
     * stopped playback, and the outer catch then skips the restart.
     */
    @Override // com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AnimationDialogFragment.OnAnimationSelectedListener
    public void onAnimationSelected(Dialog dialog, int index) {
        try {
            effectIndex = index;
            try {
                cancelAnimations();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            MyApplication.textColor = getResources().getColor(R.color.theme1text);
            MyApplication.backgroundColor = getResources().getColor(R.color.theme1back);
            this.viewPager.setBackgroundColor(MyApplication.backgroundColor);
            this.isAnimating = Boolean.FALSE;
            this.bitmapList.clear();
            this.bitmapList = new ArrayList<>();
            // A new transformer instance is made for each change from the chosen entry's class.
            this.viewPager.setPageTransformer(true, effectList.get(effectIndex).effectClass.newInstance());
            this.viewPager.setAdapter(this.pagerAdapter);
            this.isAnimating = Boolean.TRUE;
            playMusic();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Back closes an open theme panel; otherwise it returns to MainActivity and finishes this
     * screen.
     */
    @Override // android.app.Activity
    public void onBackPressed() {
        // 0 is View.VISIBLE, so this branch runs when the panel is hidden.
        if (this.themePanel.getVisibility() != 0) {
            Intent intent = new Intent(this, (Class<?>) MainActivity.class);
            // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task, which drops
            // this screen from the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }
        this.themePanel.setVisibility(View.GONE);
        Animation animation = this.topToOriginalAnimation;
        if (animation != null) {
            animation.cancel();
        }
        this.themePanel.startAnimation(this.topToOriginalAnimation);
    }

    /**
     * Handles the top-bar controls registered in onCreate. Back stops playback and finishes,
     * iv_back1 only hides an open theme panel, and both next controls open the save screen after
     * an interstitial.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                try {
                    // Music and queued pages are stopped first so that none of them outlives the
                    // finish.
                    cancelAnimations();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                finish();
                return;
            case R.id.iv_back1:
                // Only an open panel is closed; otherwise the tap does nothing.
                if (this.themePanel.getVisibility() == 0) {
                    this.themePanel.setVisibility(View.GONE);
                    Animation animation = this.topToOriginalAnimation;
                    if (animation != null) {
                        animation.cancel();
                    }
                    this.themePanel.startAnimation(this.topToOriginalAnimation);
                    return;
                }
                return;
            case R.id.iv_next:
            case R.id.rl_next:
                AdManager.getInstance().showInterstitial(this, new AdManager.AdCallback() {
                    @Override
                    public void onComplete() {
                        // Chooses the transition from styleIndex: 1 or 3 swipe right, 2 or 4 swipe
                        // left, and anything else (including 0) gets none.
                        if (MyApplication.styleIndex == 1 || MyApplication.styleIndex == 3) {
                            VideoEditActivity.transitionAnimation = VideoEditActivity.this.swipeRightAnimation;
                        } else if (MyApplication.styleIndex == 2 || MyApplication.styleIndex == 4) {
                            VideoEditActivity.transitionAnimation = VideoEditActivity.this.swipeLeftAnimation;
                        } else {
                            VideoEditActivity.transitionAnimation = null;
                        }
                        try {
                            // Playback is stopped before the save screen opens. Returning to this
                            // screen does not restart it by itself, because onResume only hides
                            // the overlay.
                            VideoEditActivity.this.cancelAnimations();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        VideoEditActivity.this.openSaveScreen();
                    }
                });
                return;
            default:
                return;
        }
    }

    /**
     * Builds the screen and starts playback at once. The views, animations, pager, player and
     * listeners are all set up before the final playMusic, whose runnable uses them from its first
     * run 100 ms later.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_video);
        // A first launch starts on theme 9 with whatever colours MyApplication already holds.
        // Later launches reset the colours to the theme1 resources and start on theme 1.
        if (MyApplication.firstLaunch) {
            MyApplication.firstLaunch = false;
            themeId = 9;
        } else {
            MyApplication.textColor = getResources().getColor(R.color.theme1text);
            MyApplication.backgroundColor = getResources().getColor(R.color.theme1back);
            MyApplication.defaultBackgroundColor = getResources().getColor(R.color.theme1back);
            themeId = 1;
        }
        // Static defaults, reset on every creation: effect 1 and sticker 16.
        effectIndex = 1;
        stickerIndex = 16;
        isLoaded = true;
        getResources();
        this.viewPager = findViewById(R.id.container);
        this.backButton = findViewById(R.id.iv_back);
        this.doneButton = findViewById(R.id.iv_back1);
        this.nextButton = findViewById(R.id.iv_next);
        this.layoutNext = findViewById(R.id.rl_next);
        this.layoutPlayPause = findViewById(R.id.rl_playpauseview);
        this.playPauseButton = findViewById(R.id.btn_playpause);
        this.themePanel = findViewById(R.id.lv_theme1);
        this.drawerList = findViewById(R.id.theme_gridview);
        try {
            // getStringArrayListExtra returns null when the extra is missing, and that null
            // replaces the constructor's empty list.
            this.pathArray = getIntent().getStringArrayListExtra("patharray");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        this.settingMenu = (FloatingActionMenu) findViewById(R.id.faSetting);
        this.themeSettingMenu = (FloatingActionMenu) findViewById(R.id.faThemeSetting);
        this.lyricsThemeFab = (FloatingActionButton) findViewById(R.id.fabLyricsTheme);
        this.lyricsPositionFab = (FloatingActionButton) findViewById(R.id.fabLyricsPosition);
        this.themeColorFab = (FloatingActionButton) findViewById(R.id.fabThemeColor);
        this.textColorFab = (FloatingActionButton) findViewById(R.id.fabTextColor);
        this.textStyleFab = (FloatingActionButton) findViewById(R.id.fabTextStyle);
        this.textSmallFab = (FloatingActionButton) findViewById(R.id.fabTextSmall);
        this.animationFab = (FloatingActionButton) findViewById(R.id.fabAnimation);
        this.stickerFab = (FloatingActionButton) findViewById(R.id.fabSticker);
        this.loadingLayout = (RelativeLayout) findViewById(R.id.rlLoading);
        // Opens the theme panel: playback stops, the panel slides in with bottom_to_original and
        // themeId becomes 0. The colours stay as they were until a grid choice calls applyTheme.
        this.lyricsThemeFab.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                VideoEditActivity.this.cancelAnimations();
                VideoEditActivity.this.themePanel.setVisibility(View.VISIBLE);
                if (VideoEditActivity.this.bottomToOriginalAnimation != null) {
                    VideoEditActivity.this.bottomToOriginalAnimation.cancel();
                }
                VideoEditActivity.this.themePanel.startAnimation(VideoEditActivity.this.bottomToOriginalAnimation);
                VideoEditActivity.themeId = 0;
                VideoEditActivity.this.themeSettingMenu.close(true);
            }
        });

        // Captured by the lambdas below; it is the same object as this.
        VideoEditActivity activity = this;

        lyricsPositionFab.setOnClickListener(v -> activity.showLyricsPositionDialog(v));

        animationFab.setOnClickListener(v -> activity.showAnimationDialog(v));

        stickerFab.setOnClickListener(v -> activity.showStickerDialog(v));

        themeColorFab.setOnClickListener(v -> activity.showBackgroundColorPicker(v));

        textColorFab.setOnClickListener(v -> activity.showTextColorPicker(v));

        this.textStyleFab.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                try {
                    // Reports back through onFontSelected, which stores the typeface and restarts
                    // the run.
                    new FontPickerDialog(VideoEditActivity.this.getApplicationContext(), VideoEditActivity.this).show(VideoEditActivity.this.getSupportFragmentManager(), "");
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                VideoEditActivity.this.settingMenu.close(true);
            }
        });
        // Toggles upper-case lyrics, saves the setting, relabels the button with the new state and
        // restarts the run.
        this.textSmallFab.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (LyricViewFactory.uppercaseText) {
                    LyricViewFactory.uppercaseText = false;
                } else {
                    LyricViewFactory.uppercaseText = true;
                }
                MyApplication.saveCapAllSetting(VideoEditActivity.this, LyricViewFactory.uppercaseText);
                if (LyricViewFactory.uppercaseText) {
                    VideoEditActivity.this.textSmallFab.setLabelText("Text Capital");
                } else {
                    VideoEditActivity.this.textSmallFab.setLabelText("Text Small");
                }
                VideoEditActivity.this.refreshText();
                VideoEditActivity.this.settingMenu.close(true);
            }
        });
        // Each animation is loaded once and reused: the same instance is started on new views on
        // every page, and sometimes on several views at once.
        this.centerZoomAnimation = AnimationUtils.loadAnimation(this, R.anim.center_zoom);
        this.swipeRightAnimation = AnimationUtils.loadAnimation(this, R.anim.swipe_right);
        this.swipeLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.swipe_left);
        this.enterRtlAnimation = AnimationUtils.loadAnimation(this, R.anim.enter_anim_rtl);
        this.exitRtlAnimation = AnimationUtils.loadAnimation(this, R.anim.exit_anim_rtl);
        this.shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        this.leftAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_left);
        this.headInAnimation = AnimationUtils.loadAnimation(this, R.anim.head_in);
        this.handComeLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.hand_come_left);
        this.handComeRightAnimation = AnimationUtils.loadAnimation(this, R.anim.hand_come_right);
        this.arrowFadeInOutAnimation = AnimationUtils.loadAnimation(this, R.anim.arrow_fadein_out);
        this.bottomToOriginalAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_to_original);
        this.topToOriginalAnimation = AnimationUtils.loadAnimation(this, R.anim.top_to_original);
        this.zoomInTextAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in_text);
        this.zoomOutTextAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out_text);
        this.crossCome1Animation = AnimationUtils.loadAnimation(this, R.anim.cross_come1);
        this.crossCome2Animation = AnimationUtils.loadAnimation(this, R.anim.cross_come2);
        this.crossCome4Animation = AnimationUtils.loadAnimation(this, R.anim.cross_come4);
        this.crossCome3Animation = AnimationUtils.loadAnimation(this, R.anim.cross_come3);
        this.centerZoomRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.center_zoom_rotate);
        this.linearLayout = findViewById(R.id.rlText);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            BitmapFactory.decodeFile(MyApplication.imagesDirectory + "/0.jpg", options);
            // -1 is LayoutParams.MATCH_PARENT for both width and height, so the text layer fills
            // its parent.
            this.layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            this.layoutParams.addRule(17);
            this.linearLayout.setLayoutParams(this.layoutParams);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        // The lyric lines are reset before the views for page 0 are built.
        LyricViewFactory.resetLyricLines();
        MyApplication.appTypeface = Typeface.createFromAsset(getAssets(), "fonts/11_elmessiri.otf");
        // Initial lyric views for page 0; the first run of the chain replaces them.
        this.textViews = LyricViewFactory.createLyricViews(this, this.linearLayout, this.currentTextIndex, 20.0f);
        this.pagerAdapter = new EffectPagerAdapter(getSupportFragmentManager());
        try {
            // The transformer is installed before the adapter. If creating it fails, the adapter
            // is not set and the failure is only logged.
            this.viewPager.setPageTransformer(true, effectList.get(effectIndex).effectClass.newInstance());
            this.viewPager.setAdapter(this.pagerAdapter);
            // currentPage is 0 here, so the pager opens on the first photo.
            this.viewPager.setCurrentItem(this.currentPage);
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        try {
            // If create returns null, setting the listener below throws and is caught, and
            // playMusic later builds a player through its null path.
            this.mediaPlayer = MediaPlayer.create(this, Uri.parse(MyApplication.audioPath));
        } catch (Exception e5) {
            e5.printStackTrace();
        }
        // Twelve thumbnails, so the grid offers themes 0-11; position 0 shows R.drawable.none.
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.add(Integer.valueOf(R.drawable.none));
        arrayList.add(Integer.valueOf(R.drawable.ic_theme1));
        arrayList.add(Integer.valueOf(R.drawable.ic_theme2));
        arrayList.add(Integer.valueOf(R.drawable.ic_theme3));
        arrayList.add(Integer.valueOf(R.drawable.ic_theme4));
        arrayList.add(Integer.valueOf(R.drawable.ic_theme5));
        arrayList.add(Integer.valueOf(R.drawable.ic_theme6));
        arrayList.add(Integer.valueOf(R.drawable.ic_theme7));
        arrayList.add(Integer.valueOf(R.drawable.ic_theme8));
        arrayList.add(Integer.valueOf(R.drawable.ic_theme9));
        arrayList.add(Integer.valueOf(R.drawable.ic_theme10));
        arrayList.add(Integer.valueOf(R.drawable.ic_theme11));
        // The adapter gets the application context; its taps reach this activity through the inner
        // class's reference to VideoEditActivity.this.
        this.drawerList.setAdapter(new ThemeAdapter(getApplicationContext(), arrayList));
        this.backButton.setOnClickListener(this);
        this.doneButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.layoutNext.setOnClickListener(this);
        try {
            // This first listener releases save tasks only through cancelAnimations; players
            // rebuilt by playMusic get a listener that also releases them directly.
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override // android.media.MediaPlayer.OnCompletionListener
                public void onCompletion(MediaPlayer mediaPlayer2) {
                    try {
                        // The flip leaves isPlaying FALSE when the track ends during playback.
                        VideoEditActivity.this.isPlaying = Boolean.valueOf(!VideoEditActivity.this.isPlaying.booleanValue());
                        try {
                            VideoEditActivity.this.cancelAnimations();
                        } catch (Exception e32) {
                            e32.printStackTrace();
                        }
                        VideoEditActivity.this.playPauseButton.setVisibility(View.VISIBLE);
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
            });
        } catch (Exception e32) {
            e32.printStackTrace();
        }
        // Tapping the play area shows the hidden button with the pause icon, or hides it again
        // while playing; it never starts or stops playback.
        this.layoutPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                try {
                    // 0 is View.VISIBLE, so a hidden button means the preview is running.
                    if (VideoEditActivity.this.playPauseButton.getVisibility() != 0) {
                        VideoEditActivity.this.playPauseButton.setImageResource(R.drawable.ic_pausebutton);
                        VideoEditActivity.this.playPauseButton.setVisibility(View.VISIBLE);
                    } else if (VideoEditActivity.this.isPlaying.booleanValue()) {
                        VideoEditActivity.this.playPauseButton.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
            }
        });
        // Three cases. A hidden button is only shown. While playing, a tap stops everything and
        // shows the play icon. Otherwise the tap resumes through refreshText, which starts again
        // from page 0 and the start of the track, not from where it stopped.
        this.playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (VideoEditActivity.this.playPauseButton.getVisibility() != 0) {
                    VideoEditActivity.this.playPauseButton.setVisibility(View.VISIBLE);
                    return;
                }
                if (VideoEditActivity.this.isPlaying.booleanValue()) {
                    VideoEditActivity.this.playPauseButton.setImageResource(R.drawable.ic_playbutton);
                    try {
                        // Pausing flips isPlaying to FALSE and stops music, pages and text
                        // effects; the button stays visible with the play icon.
                        VideoEditActivity.this.isPlaying = Boolean.valueOf(!VideoEditActivity.this.isPlaying.booleanValue());
                        try {
                            VideoEditActivity.this.cancelAnimations();
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                        VideoEditActivity.this.playPauseButton.setVisibility(View.VISIBLE);
                        return;
                    } catch (Exception e5) {
                        e5.printStackTrace();
                        return;
                    }
                }
                VideoEditActivity.this.playPauseButton.setImageResource(R.drawable.ic_pausebutton);
                try {
                    // XOR with true flips isPlaying, here from FALSE to TRUE, before the restart.
                    VideoEditActivity.this.isPlaying = Boolean.valueOf(true ^ VideoEditActivity.this.isPlaying.booleanValue());
                    VideoEditActivity.this.refreshText();
                    VideoEditActivity.this.playPauseButton.setVisibility(View.INVISIBLE);
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
            }
        });
        // Flipped once each time this screen is created. Theme 7 with styleIndex 0 uses it to
        // choose between cross_come1 and cross_come4.
        LyricViewFactory.alternateSide = !LyricViewFactory.alternateSide;
        playMusic();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the save screen, the overlay that openSaveScreen showed is hidden again.
        this.loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Stops music and pages and forces isPlaying to FALSE, so tapping the visible play button
     * afterwards resumes through refreshText.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            this.mediaPlayer.release();
            this.isPlaying = Boolean.FALSE;
            try {
                cancelAnimations();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            this.playPauseButton.setVisibility(View.VISIBLE);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Same shutdown as onPause, run again when the activity stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            this.mediaPlayer.release();
            this.isPlaying = Boolean.FALSE;
            try {
                cancelAnimations();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            this.playPauseButton.setVisibility(View.VISIBLE);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Applies theme (0-12): stops playback, sets the MyApplication colours, records themeId,
     * reinstalls the current effect and adapter, then restarts from page 0. Any other value only
     * hides the play button. The button is hidden at the end even when an exception cut the switch
     * short.
     */
    public void applyTheme(int theme) {
        try {
            if (theme == 0) {
                try {
                    cancelAnimations();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // -1 is opaque white and Integer.MIN_VALUE is 0x80000000, half-transparent black,
                // the same alpha that BackgroundColorSelectListener forces.
                MyApplication.textColor = -1;
                MyApplication.backgroundColor = Integer.MIN_VALUE;
                this.viewPager.setBackgroundColor(MyApplication.backgroundColor);
                themeId = 0;
                this.isAnimating = Boolean.FALSE;
                this.bitmapList.clear();
                this.bitmapList = new ArrayList<>();
                // Every theme branch ends with this same reset; the branches differ only in the
                // colours and themeId.
                this.viewPager.setPageTransformer(true, effectList.get(effectIndex).effectClass.newInstance());
                this.viewPager.setAdapter(this.pagerAdapter);
                this.isAnimating = Boolean.TRUE;
            } else if (theme == 1) {
                try {
                    cancelAnimations();
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                MyApplication.textColor = getResources().getColor(R.color.theme1text);
                MyApplication.backgroundColor = getResources().getColor(R.color.theme1back);
                this.viewPager.setBackgroundColor(MyApplication.backgroundColor);
                themeId = 1;
                this.isAnimating = Boolean.FALSE;
                this.bitmapList.clear();
                this.bitmapList = new ArrayList<>();
                this.viewPager.setPageTransformer(true, effectList.get(effectIndex).effectClass.newInstance());
                this.viewPager.setAdapter(this.pagerAdapter);
                this.isAnimating = Boolean.TRUE;
            } else if (theme == 2) {
                try {
                    cancelAnimations();
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
                MyApplication.textColor = getResources().getColor(R.color.theme2text);
                MyApplication.backgroundColor = getResources().getColor(R.color.theme2back);
                this.viewPager.setBackgroundColor(MyApplication.backgroundColor);
                themeId = 2;
                this.isAnimating = Boolean.FALSE;
                this.bitmapList.clear();
                this.bitmapList = new ArrayList<>();
                this.viewPager.setPageTransformer(true, effectList.get(effectIndex).effectClass.newInstance());
                this.viewPager.setAdapter(this.pagerAdapter);
                this.isAnimating = Boolean.TRUE;
            } else if (theme == 3) {
                try {
                    cancelAnimations();
                } catch (Exception e8) {
                    e8.printStackTrace();
                }
                MyApplication.textColor = getResources().getColor(R.color.theme3text);
                MyApplication.backgroundColor = getResources().getColor(R.color.theme3back);
                this.viewPager.setBackgroundColor(MyApplication.backgroundColor);
                themeId = 3;
                this.isAnimating = Boolean.FALSE;
                this.bitmapList.clear();
                this.bitmapList = new ArrayList<>();
                this.viewPager.setPageTransformer(true, effectList.get(effectIndex).effectClass.newInstance());
                this.viewPager.setAdapter(this.pagerAdapter);
                this.isAnimating = Boolean.TRUE;
            } else if (theme == 4) {
                try {
                    cancelAnimations();
                } catch (Exception e10) {
                    e10.printStackTrace();
                }
                MyApplication.textColor = getResources().getColor(R.color.theme4text);
                MyApplication.backgroundColor = getResources().getColor(R.color.theme4back);
                this.viewPager.setBackgroundColor(MyApplication.backgroundColor);
                themeId = 4;
                this.isAnimating = Boolean.FALSE;
                this.bitmapList.clear();
                this.bitmapList = new ArrayList<>();
                this.viewPager.setPageTransformer(true, effectList.get(effectIndex).effectClass.newInstance());
                this.viewPager.setAdapter(this.pagerAdapter);
                this.isAnimating = Boolean.TRUE;
            } else if (theme == 5) {
                try {
                    cancelAnimations();
                } catch (Exception e12) {
                    e12.printStackTrace();
                }
                MyApplication.textColor = getResources().getColor(R.color.theme5text);
                MyApplication.backgroundColor = getResources().getColor(R.color.theme5back);
                this.viewPager.setBackgroundColor(MyApplication.backgroundColor);
                themeId = 5;
                this.isAnimating = Boolean.FALSE;
                this.bitmapList.clear();
                this.bitmapList = new ArrayList<>();
                this.viewPager.setPageTransformer(true, effectList.get(effectIndex).effectClass.newInstance());
                this.viewPager.setAdapter(this.pagerAdapter);
                this.isAnimating = Boolean.TRUE;
            } else if (theme == 6) {
                try {
                    cancelAnimations();
                } catch (Exception e14) {
                    e14.printStackTrace();
                }
                // Theme 6 keeps both current colours and only reapplies the stored background.
                this.viewPager.setBackgroundColor(MyApplication.backgroundColor);
                themeId = 6;
                this.isAnimating = Boolean.FALSE;
                this.bitmapList.clear();
                this.bitmapList = new ArrayList<>();
                this.viewPager.setPageTransformer(true, effectList.get(effectIndex).effectClass.newInstance());
                this.viewPager.setAdapter(this.pagerAdapter);
                this.isAnimating = Boolean.TRUE;
            } else if (theme == 7) {
                try {
                    cancelAnimations();
                } catch (Exception e16) {
                    e16.printStackTrace();
                }
                // Themes 7, 9 and 11 set only the text colour and keep the current background.
                MyApplication.textColor = getResources().getColor(R.color.theme7text);
                this.viewPager.setBackgroundColor(MyApplication.backgroundColor);
                themeId = 7;
                this.isAnimating = Boolean.FALSE;
                this.bitmapList.clear();
                this.bitmapList = new ArrayList<>();
                this.viewPager.setPageTransformer(true, effectList.get(effectIndex).effectClass.newInstance());
                this.viewPager.setAdapter(this.pagerAdapter);
                this.isAnimating = Boolean.TRUE;
            } else if (theme == 8) {
                try {
                    cancelAnimations();
                } catch (Exception e18) {
                    e18.printStackTrace();
                }
                MyApplication.textColor = getResources().getColor(R.color.theme8text);
                MyApplication.backgroundColor = getResources().getColor(R.color.theme8back);
                this.viewPager.setBackgroundColor(MyApplication.backgroundColor);
                themeId = 8;
                this.isAnimating = Boolean.FALSE;
                this.bitmapList.clear();
                this.bitmapList = new ArrayList<>();
                this.viewPager.setPageTransformer(true, effectList.get(effectIndex).effectClass.newInstance());
                this.viewPager.setAdapter(this.pagerAdapter);
                this.isAnimating = Boolean.TRUE;
            } else if (theme == 9) {
                try {
                    cancelAnimations();
                } catch (Exception e20) {
                    e20.printStackTrace();
                }
                MyApplication.textColor = getResources().getColor(R.color.theme9text);
                this.viewPager.setBackgroundColor(MyApplication.backgroundColor);
                themeId = 9;
                this.isAnimating = Boolean.FALSE;
                this.bitmapList.clear();
                this.bitmapList = new ArrayList<>();
                this.viewPager.setPageTransformer(true, effectList.get(effectIndex).effectClass.newInstance());
                this.viewPager.setAdapter(this.pagerAdapter);
                this.isAnimating = Boolean.TRUE;
            } else if (theme == 10) {
                try {
                    cancelAnimations();
                } catch (Exception e22) {
                    e22.printStackTrace();
                }
                MyApplication.textColor = getResources().getColor(R.color.theme10text);
                MyApplication.backgroundColor = getResources().getColor(R.color.theme10back);
                this.viewPager.setBackgroundColor(MyApplication.backgroundColor);
                themeId = 10;
                this.isAnimating = Boolean.FALSE;
                this.bitmapList.clear();
                this.bitmapList = new ArrayList<>();
                this.viewPager.setPageTransformer(true, effectList.get(effectIndex).effectClass.newInstance());
                this.viewPager.setAdapter(this.pagerAdapter);
                this.isAnimating = Boolean.TRUE;
            } else if (theme == 11) {
                try {
                    cancelAnimations();
                } catch (Exception e24) {
                    e24.printStackTrace();
                }
                MyApplication.textColor = getResources().getColor(R.color.theme11text);
                this.viewPager.setBackgroundColor(MyApplication.backgroundColor);
                themeId = 11;
                // -16777216 is 0xFF000000, opaque black, so theme 11 ends with black text whatever
                // theme11text holds.
                MyApplication.textColor = -16777216;
                this.isAnimating = Boolean.FALSE;
                this.bitmapList.clear();
                this.bitmapList = new ArrayList<>();
                this.viewPager.setPageTransformer(true, effectList.get(effectIndex).effectClass.newInstance());
                this.viewPager.setAdapter(this.pagerAdapter);
                this.isAnimating = Boolean.TRUE;
            } else if (theme == 12) {
                try {
                    cancelAnimations();
                } catch (Exception e26) {
                    e26.printStackTrace();
                }
                MyApplication.textColor = getColor(R.color.theme12text);
                MyApplication.backgroundColor = getColor(R.color.theme12back);
                themeId = 12;
                this.isAnimating = Boolean.FALSE;
                this.bitmapList.clear();
                this.bitmapList = new ArrayList<>();
                this.viewPager.setPageTransformer(true, effectList.get(effectIndex).effectClass.newInstance());
                this.viewPager.setAdapter(this.pagerAdapter);
                this.isAnimating = Boolean.TRUE;
            } else {
                this.playPauseButton.setVisibility(View.INVISIBLE);
                return;
            }
            playMusic();
        } catch (Exception e28) {
            e28.printStackTrace();
        }
        this.playPauseButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Restarts without touching the colours or the transformer. Reinstalling the adapter brings
     * the pager back to its first page. isAnimating is TRUE again before cancelAnimations, which
     * leaves it alone, so the chain that playMusic posts can run.
     */
    public void refreshText() {
        try {
            this.isAnimating = Boolean.FALSE;
            this.bitmapList.clear();
            this.bitmapList = new ArrayList<>();
            this.viewPager.setAdapter(this.pagerAdapter);
            this.isAnimating = Boolean.TRUE;
            try {
                cancelAnimations();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            playMusic();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Shows the loading overlay, then starts SaveActivity without finishing this one; onResume
     * hides the overlay again. The gc calls are only requests to the runtime.
     */
    public void openSaveScreen() {
        this.loadingLayout.setVisibility(View.VISIBLE);
        startActivity(new Intent(getApplicationContext(), SaveActivity.class));
        try {
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Starts text style on the current lyric views. Style 0 depends on themeId; 1 and 2 are
     * head-in with the second line coming from the left or right; 3 is the arrow fade; 4 is a
     * swipe that alternates direction; 5 is a rubber band; 6 is a fade-in. Any other value does
     * nothing.
     */
    public void playTextAnimation(int style) {
        try {
            // Stops the previous page's rainbow first. Its update listener would keep writing the
            // old spannable into textViews[0], which now holds the new page's line.
            Animator animator = this.rainbowAnimator;
            if (animator != null) {
                try {
                    animator.cancel();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        try {
            // Likewise drops a queued typing step, which would keep writing the previous
            // typingText into the new first line.
            Handler handler = this.isTypingHandler;
            if (handler != null && this.isTypingRunnable != null) {
                try {
                    handler.removeCallbacks(this.isTypingRunnable);
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
        } catch (Exception e6) {
            e6.printStackTrace();
        }

        switch (style){
            case 0:
                // Theme 6 puts a rainbow across the whole first line while lines two and three
                // fade in over 2500 ms.
                if (themeId == 6) {
                    if (this.textViews != null && textViews[0] != null) {

                        String text = textViews[0].getText().toString();
                        RainbowSpan rainbowSpan = new RainbowSpan(this);
                        SpannableString spannableString = new SpannableString(text);
                        spannableString.setSpan(rainbowSpan, 0, text.length(), 0);
                        // Progress runs from 0 to 100 over 180000 ms (3 minutes) and repeats once.
                        // Each update re-sets the text so the span is drawn at the new offset. The
                        // next playTextAnimation or cancelAnimations cancels it much sooner.
                        this.rainbowAnimator = ObjectAnimator.ofFloat(rainbowSpan, colorSpanProperty, 0.0f, 100.0f);
                        this.rainbowAnimator.setEvaluator(new FloatEvaluator());
                        this.rainbowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                VideoEditActivity.this.textViews[0].setText(spannableString);
                            }
                        });
                        this.rainbowAnimator.setInterpolator(new LinearInterpolator());
                        this.rainbowAnimator.setDuration(180000L);
                        this.rainbowAnimator.setRepeatCount(1);
                        this.rainbowAnimator.start();
                        if (this.textViews.length > 1 && this.textViews[1] != null) {
                            YoYo.with(Techniques.FadeIn).duration(2500L).playOn(this.textViews[1]);
                            if (this.textViews.length > 2 && this.textViews[2] != null) {
                                YoYo.with(Techniques.FadeIn).duration(2500L).playOn(this.textViews[2]);
                            }
                        }
                    }
                    return;
                } else if (themeId == 7) {
                    if (this.textViews != null && textViews[0] != null) {
                        // Theme 7: styleIndex 1-4 picks cross_come1 to cross_come4 in that order,
                        // and 0 picks cross_come1 or cross_come4 by
                        // LyricViewFactory.alternateSide.
                        if (MyApplication.styleIndex == 0) {
                            if (!LyricViewFactory.alternateSide) {
                                textViews[0].startAnimation(this.crossCome1Animation);
                                return;
                            } else {
                                textViews[0].startAnimation(this.crossCome4Animation);
                                return;
                            }
                        } else if (MyApplication.styleIndex == 1) {
                            textViews[0].startAnimation(this.crossCome1Animation);
                            return;
                        } else if (MyApplication.styleIndex == 2) {
                            textViews[0].startAnimation(this.crossCome2Animation);
                            return;
                        } else if (MyApplication.styleIndex == 3) {
                            textViews[0].startAnimation(this.crossCome3Animation);
                            return;
                        } else if (MyApplication.styleIndex == 4) {
                            textViews[0].startAnimation(this.crossCome4Animation);
                            return;
                        } else {
                            return;
                        }
                    }
                    return;
                } else if (themeId == 8) {
                    if (this.textViews != null && textViews[0] != null) {
                        // Theme 8 uses center_zoom_rotate for every styleIndex from 0 to 4.
                        if (MyApplication.styleIndex == 0) {
                            if (!LyricViewFactory.alternateSide) {
                                textViews[0].startAnimation(this.centerZoomRotateAnimation);
                                return;
                            } else {
                                textViews[0].startAnimation(this.centerZoomRotateAnimation);
                                return;
                            }
                        } else if (MyApplication.styleIndex == 1) {
                            textViews[0].startAnimation(this.centerZoomRotateAnimation);
                            return;
                        } else if (MyApplication.styleIndex == 2) {
                            textViews[0].startAnimation(this.centerZoomRotateAnimation);
                            return;
                        } else if (MyApplication.styleIndex == 3) {
                            textViews[0].startAnimation(this.centerZoomRotateAnimation);
                            return;
                        } else if (MyApplication.styleIndex == 4) {
                            textViews[0].startAnimation(this.centerZoomRotateAnimation);
                            return;
                        } else {
                            return;
                        }
                    }
                    return;
                } else if (themeId == 9) {
                    if (this.textViews != null && textViews[0] != null) {
                        // Theme 9 types the first line by re-colouring it step by step through
                        // isTypingRunnable on a fresh Handler.
                        this.typingIndex = 0;
                        this.typingText = textViews[0].getText().toString();
                        int length = this.typingText.length();
                        // Spreads the typing of the line over a time that depends on its length
                        this.typingDelayMs = (length > 40 ? 1500 : length < 40 && length > 30 ? 2000 : 2500) / length;
                        // The delay above uses integer division. 50 characters give 1500 / 50 = 30
                        // ms, 35 give 2000 / 35 = 57 ms and 20 give 125 ms; exactly 40 takes the
                        // 2500 branch, giving 62 ms.
                        this.isTypingHandler = new Handler();
                        this.isTypingHandler.post(this.isTypingRunnable);
                        return;
                    }
                    return;
                } else if (themeId == 10) {
                    // Theme 10 uses zoom_in_text for every styleIndex from 0 to 4.
                    if (this.textViews != null && textViews[0] != null) {
                        if (MyApplication.styleIndex == 0) {
                            if (!LyricViewFactory.alternateSide) {
                                textViews[0].startAnimation(this.zoomInTextAnimation);
                                return;
                            } else {
                                textViews[0].startAnimation(this.zoomInTextAnimation);
                                return;
                            }
                        } else if (MyApplication.styleIndex == 1) {
                            textViews[0].startAnimation(this.zoomInTextAnimation);
                            return;
                        } else if (MyApplication.styleIndex == 2) {
                            textViews[0].startAnimation(this.zoomInTextAnimation);
                            return;
                        } else if (MyApplication.styleIndex == 3) {
                            textViews[0].startAnimation(this.zoomInTextAnimation);
                            return;
                        } else if (MyApplication.styleIndex == 4) {
                            textViews[0].startAnimation(this.zoomInTextAnimation);
                            return;
                        } else {
                            return;
                        }
                    }
                    return;
                } else if (themeId == 11) {
                    // Theme 11 plays zoom_out_text without checking styleIndex.
                    if (this.textViews != null && textViews[0] != null) {
                        textViews[0].startAnimation(this.zoomOutTextAnimation);
                        return;
                    }
                    return;
                } else if (this.textViews != null && textViews[0] != null) {
                    YoYo.with(Techniques.FadeIn).duration(2500L).playOn(this.textViews[0]);

                    if (this.textViews.length > 1 && this.textViews[1] != null) {
                        YoYo.with(Techniques.FadeIn).duration(2500L).playOn(this.textViews[1]);

                        if (this.textViews.length > 2 && this.textViews[2] != null) {
                            YoYo.with(Techniques.FadeIn).duration(2500L).playOn(this.textViews[2]);
                        }
                    }
                    return;
                } else {
                    return;
                }

            // Net effect: head-in on the first and third lines and hand_come_left on the second.
            case 1:
                if (this.textViews != null && textViews[0] != null) {
                    textViews[0].startAnimation(this.headInAnimation);
                    if (this.textViews.length > 1 && textViews[1] != null) {
                        textViews[1].startAnimation(this.handComeLeftAnimation);
                    }
                }
                if (this.textViews != null && textViews[0] != null) {
                    textViews[0].startAnimation(this.headInAnimation);
                    if (this.textViews.length > 1 && textViews[1] != null) {
                        textViews[1].startAnimation(this.handComeLeftAnimation);
                        if (this.textViews.length > 2 && textViews[2] != null) {
                            textViews[2].startAnimation(this.headInAnimation);
                        }
                    }
                }
                return;

            // Same as style 1, but the second line comes in with hand_come_right.
            case 2:
                if (this.textViews != null && textViews[0] != null) {
                    textViews[0].startAnimation(this.headInAnimation);
                    if (this.textViews.length > 1 && textViews[1] != null) {
                        textViews[1].startAnimation(this.handComeRightAnimation);
                        if (this.textViews.length > 2 && textViews[2] != null) {
                            textViews[2].startAnimation(this.headInAnimation);
                        }
                    }
                }
                return;
            // All present lines share the single arrow_fadein_out instance.
            case 3:
                if (this.textViews != null && textViews[0] != null) {
                    textViews[0].startAnimation(arrowFadeInOutAnimation);

                    if (this.textViews.length > 1 && textViews[1] != null) {
                        textViews[1].startAnimation(arrowFadeInOutAnimation);
                        if (this.textViews.length > 2 && textViews[2] != null) {
                            textViews[2].startAnimation(arrowFadeInOutAnimation);
                        }
                    }

                }
                return;

            case 4:
                // Direction alternates per page. After playMusic sets isSwipeRight TRUE, pages 0,
                // 2, 4 and 6 swipe right and pages 1, 3, 5 and 7 swipe left.
                if (this.isSwipeRight.booleanValue()) {
                    this.isSwipeRight = Boolean.FALSE;
                    if (this.textViews != null && textViews[0] != null) {
                        textViews[0].startAnimation(swipeRightAnimation);

                        if (this.textViews.length > 1 && textViews[1] != null) {
                            textViews[1].startAnimation(swipeRightAnimation);
                            if (this.textViews.length > 2 && textViews[2] != null) {
                                textViews[2].startAnimation(swipeRightAnimation);
                            }

                        }
                    }

                } else {
                    this.isSwipeRight = Boolean.TRUE;
                    if (this.textViews != null && textViews[0] != null) {
                        textViews[0].startAnimation(swipeLeftAnimation);

                        if (this.textViews.length > 1 && textViews[1] != null) {
                            textViews[1].startAnimation(swipeLeftAnimation);

                            if (this.textViews.length > 2 && textViews[2] != null) {
                                textViews[2].startAnimation(swipeLeftAnimation);
                            }

                        }
                    }

                }
                return;
            // Rubber band on each present line, 700 ms each.
            case 5:

                if (this.textViews != null && textViews[0] != null) {
                    Techniques rubberBand = Techniques.RubberBand;

                    YoYo.with(rubberBand).duration(700L).playOn(this.textViews[0]);

                    if (this.textViews.length > 1 && textViews[1] != null) {
                        YoYo.with(rubberBand).duration(700L).playOn(this.textViews[1]);

                        if (this.textViews.length > 2 && textViews[2] != null) {
                            YoYo.with(rubberBand).duration(700L).playOn(this.textViews[2]);
                        }
                    }
                }
                return;

            case 6:

                if (this.textViews != null && textViews[0] != null) {
                    Techniques fadeInAnim1 = Techniques.FadeIn;
                    YoYo.with(fadeInAnim1).duration(2500L).playOn(this.textViews[0]);
                    if (this.textViews.length > 1 && textViews[1] != null) {
                        YoYo.with(fadeInAnim1).duration(2500L).playOn(this.textViews[1]);
                        if (this.textViews.length > 2 && textViews[2] != null) {
                            YoYo.with(fadeInAnim1).duration(2500L).playOn(this.textViews[2]);
                        }
                    }
                }
                return;
            default:
                return;
        }
    }
}
