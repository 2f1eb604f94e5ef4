/*
 * Renders the lyric video in two stages. In stage one the activity plays slide images 0.jpg to
 * 7.jpg in a ViewPager that uses the editor's page transformer, animates up to three lyric
 * TextViews over each slide according to VideoEditActivity.themeId and MyApplication.styleIndex,
 * and saves the video frame as numbered JPEGs every 45 ms. progressRunnable drives this on a
 * 5-second tick, and after MyApplication.slideCount ticks it starts BackgroundService with the
 * audio path and output file for stage two. Progress widgets are static so the static
 * updateProgress can reach them. onStop abandons an unfinished stage one and onResume starts it
 * again from the first slide.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Activity;

import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.text.SpannableString;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Service.BackgroundService;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Utils.CustomViewPager;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.EchoEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.SnowEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.SpinEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ParticleEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.PulseEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.LightEffectFragment;
import com.daimajia.androidanimations.library.YoYo;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ColorEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.SlideEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.TextEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.PanEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.FlipEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.GlowEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.TypewriterEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.WaveEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.LyricViewFactory;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.RotateEffectFragment;
import com.daimajia.androidanimations.library.Techniques;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ShakeEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.BounceEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.SaveTask;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ActivityHelper;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ZoomEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.FadeEffectFragment;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ConfettiEffectFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SaveActivity extends AppCompatActivity {
    /**
     * Adapter that lets ObjectAnimator read and write a RainbowColorSpan's progress as a Float, so
     * playAnimation can animate the gradient offset. The string is only the property's label.
     */
    public static final Property<RainbowColorSpan, Float> rainbowProgressProperty = new Property<RainbowColorSpan, Float>( Float.class, "ANIMATED_COLOR_SPAN_FLOAT_PROPERTY" ) {
        @Override
        public Float get( RainbowColorSpan span ) {
            float progress = span.getProgress();
            return Float.valueOf( progress );
        }

        @Override
        public void set( RainbowColorSpan span, Float progress ) {
            span.setProgress( progress.floatValue() );
        }
    };
    /**
     * Picks the layout path in onCreate. When true, only the progress widgets and a home-screen
     * button are wired, and onStop and onResume leave the capture alone.
     */
    public static Boolean isSaveComplete = Boolean.valueOf( false );
    /**
     * These views are static so updateProgress can reach them without an instance. Each onCreate
     * points them at the newest SaveActivity's widgets.
     */
    public static ProgressBar mainProgressBar;
    public static ProgressBar backgroundProgressBar;
    public static TextView percentText;
    public static TextView renderText;
    public static TextView titleText;
    /**
     * The transitions by name. The saved video takes its transition from
     * VideoEditActivity.effectList, the list the editor previews, at the same effectIndex.
     */
    public static ArrayList<PageEntry> fragmentClasses = new ArrayList();

    static {
        fragmentClasses.add( new PageEntry( FadeEffectFragment.class ) );
        fragmentClasses.add( new PageEntry( SlideEffectFragment.class ) );
        fragmentClasses.add( new PageEntry( ZoomEffectFragment.class ) );
        fragmentClasses.add( new PageEntry( RotateEffectFragment.class ) );
        fragmentClasses.add( new PageEntry( BounceEffectFragment.class ) );
        fragmentClasses.add( new PageEntry( FlipEffectFragment.class ) );
        fragmentClasses.add( new PageEntry( PanEffectFragment.class ) );
        fragmentClasses.add( new PageEntry( ShakeEffectFragment.class ) );
        fragmentClasses.add( new PageEntry( PulseEffectFragment.class ) );
        fragmentClasses.add( new PageEntry( EchoEffectFragment.class ) );
        fragmentClasses.add( new PageEntry( WaveEffectFragment.class ) );
        fragmentClasses.add( new PageEntry( SpinEffectFragment.class ) );
        fragmentClasses.add( new PageEntry( GlowEffectFragment.class ) );
        fragmentClasses.add( new PageEntry( TypewriterEffectFragment.class ) );
        fragmentClasses.add( new PageEntry( ConfettiEffectFragment.class ) );
        fragmentClasses.add( new PageEntry( SnowEffectFragment.class ) );
        fragmentClasses.add( new PageEntry( ParticleEffectFragment.class ) );
        fragmentClasses.add( new PageEntry( LightEffectFragment.class ) );
        fragmentClasses.add( new PageEntry( ColorEffectFragment.class ) );
        fragmentClasses.add( new PageEntry( TextEffectFragment.class ) );
    }

    public Animation arrowAnimation;
    /**
     * Back presses are ignored unless this is true.
     */
    public Boolean canExit = Boolean.valueOf( false );
    public LinearLayout textContainer;
    public Animation crossCome1Animation;
    public Animation crossCome2Animation;
    public Animation crossCome3Animation;
    public Animation crossCome4Animation;
    public Animation enterRtlAnimation;
    public Animation exitRtlAnimation;
    public Animation handLeftAnimation;
    public Animation handRightAnimation;
    public Animation headInAnimation;
    public Animation leftAnimation;
    public Animation shakeAnimation;
    public Animation swipeLeftAnimation;
    public Animation swipeRightAnimation;
    public Animation zoomInTextAnimation;
    public Animation zoomOutTextAnimation;
    public Animation zoomRotateAnimation;
    public RelativeLayout hideLayout;
    public ImageView playButton;
    public CustomViewPager viewPager;
    public SavePagerAdapter pagerAdapter;
    public BitmapFactory.Options decodeOptions;
    public RelativeLayout videoFrameLayout;
    public View videoFrameView;
    public Boolean showBackgroundButton = Boolean.valueOf( true );
    public int textSize;
    public Handler progressHandler = new Handler();
    /**
     * True while stage one (slide capture) is running in front of the user. It becomes false once
     * BackgroundService is started, which turns the background button on and stops onStop and
     * onResume from touching the capture.
     */
    public Boolean isForeground = Boolean.valueOf( true );
    public Button backgroundButton;
    public LinearLayout progressLayout;
    public RelativeLayout backProcessLayout;
    public LinearLayout secondProgressLayout;
    /**
     * Set by startSaving. Together with isFinishedPending it lets the service start whichever
     * comes last: the end of the slides or the save request.
     */
    public Boolean isSaveRequested = Boolean.valueOf( false );
    public TextView redText;
    /**
     * Set when the slides finished before startSaving ran, so startSaving starts the service
     * itself.
     */
    public Boolean isFinishedPending = Boolean.valueOf( false );
    /**
     * Sent to BackgroundService as the "setSave" extra. It is set to false just before each start.
     */
    public Boolean shouldSave = Boolean.valueOf( true );
    /**
     * Holds up to three lyric lines for the current slide. Every access checks index 0 first, then
     * 1, then 2, so arrays of length one to three are handled and any further entries are ignored.
     */
    public TextView[] effectTexts;
    public Handler screenshotHandler = new Handler();
    /**
     * Ensures screenshotRunnable is posted only once per run, on the first tick. After that it
     * reposts itself.
     */
    public Boolean needsScreenshot = Boolean.valueOf( true );
    // Captures the video frame repeatedly while the slides are animating.
    public Runnable screenshotRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Capture continues only while the screen is running and slides are animating.
                // When either flag is false the runnable stops reposting itself, which ends the
                // loop.
                if (SaveActivity.this.isRunning.booleanValue() && SaveActivity.this.isAnimating.booleanValue()) {
                    try {
                        SaveActivity.this.takeScreenShotOfView( SaveActivity.this.videoFrameView );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With a 45 ms delay plus the capture time, at most about 22 frames are
                    // written per second.
                    SaveActivity.this.screenshotHandler.postDelayed( this, ( long ) SaveActivity.this.screenshotDelayMs );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public Handler typingHandler = new Handler();
    // Colors the first lyric line one more character on every tick.
    public Runnable typingRunnable = new Runnable() {
        @Override
        public void run() {
            // typingIndex runs from 0 up to and including the text length, so a 20-character line
            // takes 21 ticks, the last one coloring the whole line.
            if (SaveActivity.this.typingIndex <= SaveActivity.this.fullText.length()) {
                final SpannableString typedText = new SpannableString( SaveActivity.this.fullText );
                // Each tick builds a new SpannableString and colors only the range 0 to
                // typingIndex, so earlier spans never pile up.
                typedText.setSpan( new ForegroundColorSpan( -65536 ), 0, SaveActivity.this.typingIndex, 17 );
                SaveActivity.this.runOnUiThread( () -> SaveActivity.this.effectTexts[0].setText( typedText ) );
                SaveActivity.this.typingIndex++;
                // typingHandler is replaced on every playAnimation call. The null check keeps a
                // pending tick from failing if the field is ever cleared, and resets the index
                // instead.
                if (SaveActivity.this.typingHandler != null) {
                    SaveActivity.this.typingHandler.postDelayed( this, ( long ) SaveActivity.this.typingDelayMs );
                } else {
                    SaveActivity.this.typingIndex = 0;
                }
            } else {
                // Past the end, the index is reset for the next line and any queued tick is
                // removed.
                SaveActivity.this.typingIndex = 0;
                if (SaveActivity.this.typingHandler != null) {
                    SaveActivity.this.typingHandler.removeCallbacks( this );
                }
            }
        }
    };
    public RelativeLayout touchLayout;
    /**
     * Cleared when the last slide has been shown. This halts screenshotRunnable even if a post is
     * still queued.
     */
    public Boolean isAnimating = Boolean.valueOf( true );
    public ObjectAnimator colorAnimator;
    /**
     * Numbers the JPEG frames. onStop resets it to zero, and takeScreenShotOfView advances it on
     * every write.
     */
    public int imageCounter = 0;
    public PowerManager powerManager;
    public PowerManager.WakeLock wakeLock;
    /**
     * Set to false by onStop. It gates both progressRunnable and screenshotRunnable, and onResume
     * restarts only when it is false.
     */
    public Boolean isRunning = Boolean.valueOf( true );
    /**
     * Set by startSaving. onResume restarts the capture only once this exists, so the first run
     * always comes from startSaving.
     */
    public File outputFile = null;
    public String fullText = "";
    /**
     * Index of the next page to show. It is incremented in the same expression that passes it to
     * the pager, so after the tick it is one past the page on screen.
     */
    public int pageIndex = 0;
    public int typingIndex = 0;
    public int typingDelayMs;
    public Boolean isSwipeRight = Boolean.valueOf( true );
    /**
     * SaveTask objects released and cleared before each restart and before the service is started.
     */
    public final List<SaveTask> cancelTasks = new ArrayList();
    /**
     * Grows by 12.5 per tick, so eight ticks reach exactly 100.
     */
    public float progressValue = 0.0F;
    /**
     * Counts the slides shown in this run. It is compared with MyApplication.slideCount to decide
     * when stage one ends.
     */
    public int tickCount = 0;
    /**
     * Time each slide stays on screen before the next tick.
     */
    public final int updateDelayMs = 5000;
    /**
     * Gap between frame captures in screenshotRunnable.
     */
    public final int screenshotDelayMs = 45;
    public int currentPage = 0;
    // Moves to the next slide every few seconds; once all slides are shown, hands the rendering to the background service.
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Any tick that was already queued when onStop ran exits here without doing anything.
            if (SaveActivity.this.isRunning) {
                // The check comes before the slide is shown. With slideCount 8 the ticks fire at
                // 0.1, 5.1 up to 35.1 seconds, and stage one ends on a ninth tick at 40.1 seconds,
                // after the last slide has had its full 5 seconds.
                if (SaveActivity.this.tickCount >= MyApplication.slideCount) {
                    SaveActivity.this.isAnimating = Boolean.valueOf( false );
                    SaveActivity.this.screenshotHandler.removeCallbacks( SaveActivity.this.screenshotRunnable );
                    // Passing null removes every callback and message posted to that handler, not
                    // just this runnable.
                    SaveActivity.this.screenshotHandler.removeCallbacksAndMessages( ( Object ) null );
                    Handler onRender = SaveActivity.this.progressHandler;
                    Runnable runnable = SaveActivity.this.progressRunnable;
                    onRender.removeCallbacks( runnable );
                    SaveActivity.this.progressHandler.removeCallbacksAndMessages( ( Object ) null );
                    try {
                        if (SaveActivity.this.typingHandler != null && SaveActivity.this.typingRunnable != null) {
                            try {
                                SaveActivity.this.typingHandler.removeCallbacks( SaveActivity.this.typingRunnable );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e_2) {
                        e_2.printStackTrace();
                    }
                    // The handlers and screenshotRunnable are dropped here. The null guards in
                    // onStop exist for this case, and restartProcess creates fresh handlers.
                    SaveActivity.this.screenshotHandler = null;
                    SaveActivity.this.progressHandler = null;
                    SaveActivity.this.screenshotRunnable = null;
                    
                    // The service is started only when the save was requested and an output file
                    // exists. Otherwise isFinishedPending records that the slides are done, so
                    // startSaving can start the service later.
                    if (SaveActivity.this.isSaveRequested.booleanValue()) {
                        if (SaveActivity.this.outputFile != null) {
                            // These lines switch the UI to stage two. Because isForeground becomes
                            // false, the background button now sends the user home and onStop no
                            // longer aborts.
                            SaveActivity.this.isForeground = Boolean.valueOf( false );
                            backgroundButton.setEnabled( true );
                            backgroundButton.setTextColor( -1 );
                            backgroundButton.setText( "Run in Background" );
                            SaveActivity.this.shouldSave = Boolean.valueOf( false );
                            SaveActivity.this.showBackgroundButton = Boolean.valueOf( true );
                            SaveActivity.titleText.setText( "Process Running (2/2) " );
                            try {
                                // Every outstanding SaveTask is released before the service takes
                                // over, and the list is emptied so nothing is released twice.
                                if (SaveActivity.this.cancelTasks.size() != 0) {
                                    try {
                                        Iterator<SaveTask> iterator = SaveActivity.this.cancelTasks.iterator();
                                        while (iterator.hasNext()) {
                                            SaveTask mTask = iterator.next();
                                            mTask.release();
                                        }
                                        SaveActivity.this.cancelTasks.clear();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Intent backgroudIntent = new Intent( SaveActivity.this, BackgroundService.class );
                                // The File and the Boolean travel through putExtra's Serializable
                                // overload, not as a path string or a primitive boolean.
                                backgroudIntent.putExtra( "audiopath", MyApplication.audioPath );
                                backgroudIntent.putExtra( "OutputPath", SaveActivity.this.outputFile );
                                backgroudIntent.putExtra( "setSave", ( Serializable ) SaveActivity.this.shouldSave );
                                SaveActivity.this.startService( backgroudIntent );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        // No save request yet, so the service start is left to startSaving.
                        SaveActivity.this.isFinishedPending = Boolean.valueOf( true );
                    }
                    // Reset so the next run's first swipe in playAnimation case 4 goes right.
                    SaveActivity.this.isSwipeRight = Boolean.valueOf( true );
                } else {
                    // The previous slide's animations are cleared before its views are replaced.
                    if (SaveActivity.this.effectTexts != null) {
                        if (SaveActivity.this.effectTexts[0] != null) {
                            SaveActivity.this.effectTexts[0].clearAnimation();

                            if (SaveActivity.this.effectTexts.length > 1 && SaveActivity.this.effectTexts[1] != null) {
                                SaveActivity.this.effectTexts[1].clearAnimation();

                                if (SaveActivity.this.effectTexts.length > 2 && SaveActivity.this.effectTexts[2] != null) {
                                    SaveActivity.this.effectTexts[2].clearAnimation();
                                }
                            }
                        }
                    }
                    // The post-increment shows page pageIndex and then advances the field. Smooth
                    // scrolling makes the pager run the page transformer during the change.
                    SaveActivity.this.viewPager.setCurrentItem( SaveActivity.this.pageIndex++, true );
                    // The container is emptied so the new slide's lyric views replace the old
                    // ones.
                    if (SaveActivity.this.textContainer.getChildCount() > 0) {
                        SaveActivity.this.textContainer.removeAllViews();
                        SaveActivity.this.textContainer.removeAllViewsInLayout();
                    }
                    if (SaveActivity.this.effectTexts != null && SaveActivity.this.effectTexts[0] != null) {
                        SaveActivity.this.effectTexts[0].setVisibility( View.GONE );

                        if (SaveActivity.this.effectTexts.length > 1 && SaveActivity.this.effectTexts[1] != null) {
                            SaveActivity.this.effectTexts[1].setVisibility( View.GONE );

                            if (SaveActivity.this.effectTexts.length > 2 && SaveActivity.this.effectTexts[2] != null) {
                                SaveActivity.this.effectTexts[2].setVisibility( View.GONE );
                            }
                        }
                    }
                    // pageIndex - 1 is the page just shown. On the first tick the pager moves to
                    // page 0 and the lyrics for index 0 are built.
                    SaveActivity.this.effectTexts = LyricViewFactory.createLyricViews( SaveActivity.this, SaveActivity.this.textContainer, SaveActivity.this.pageIndex - 1, 20.0F );
                    
                    try {
                        if (SaveActivity.this.effectTexts != null && SaveActivity.this.effectTexts[0] != null) {
                            SaveActivity.this.effectTexts[0].setVisibility( View.VISIBLE );

                            if (SaveActivity.this.effectTexts.length > 1 && SaveActivity.this.effectTexts[1] != null) {
                                SaveActivity.this.effectTexts[1].setVisibility( View.VISIBLE );

                                if (SaveActivity.this.effectTexts.length > 2 && SaveActivity.this.effectTexts[2] != null) {
                                    SaveActivity.this.effectTexts[2].setVisibility( View.VISIBLE );
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Maps theme to an animation. Themes 0 and 6 to 11 use case 0, which branches
                    // again on themeId. Theme 1 uses cases 1 or 2 depending on style, themes 2, 3
                    // and 4 use cases 3, 4 and 5, and theme 5 uses case 6. Any other themeId, or a
                    // styleIndex outside 0 to 4 where a switch is used, plays no animation.
                    if (VideoEditActivity.themeId == 0) {
                        switch (MyApplication.styleIndex) {
                            case 0:
                                playAnimation( 0 );
                                break;
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                playAnimation( 0 );
                                break;
                        }
                    } else if (VideoEditActivity.themeId == 1) {
                        switch (MyApplication.styleIndex) {
                            case 0:
                                // For style 0 the alternateAnimation flag decides: false gives the
                                // right-hand entry (case 2), true gives the left-hand entry (case
                                // 1).
                                if (!MyApplication.alternateAnimation) {
                                    SaveActivity.this.playAnimation( 2 );
                                    break;
                                } else {
                                    SaveActivity.this.playAnimation( 1 );
                                    break;
                                }
                            case 1:
                            case 3:
                                SaveActivity.this.playAnimation( 1 );
                                break;
                            case 2:
                            case 4:
                                SaveActivity.this.playAnimation( 2 );
                                break;
                        }

                    } else if (VideoEditActivity.themeId == 2) {
                        SaveActivity.this.playAnimation( 3 );
                    } else if (VideoEditActivity.themeId == 3) {
                        SaveActivity.this.playAnimation( 4 );
                    } else if (VideoEditActivity.themeId == 4) {
                        SaveActivity.this.playAnimation( 5 );
                    } else if (VideoEditActivity.themeId != 5) {
                        if (VideoEditActivity.themeId == 6) {
                            switch (MyApplication.styleIndex) {
                                case 0:
                                    playAnimation( 0 );
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    playAnimation( 0 );
                                    break;
                            }
                        } else if (VideoEditActivity.themeId == 7) {
                            switch (MyApplication.styleIndex) {
                                case 0:
                                    playAnimation( 0 );
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    playAnimation( 0 );
                                    break;
                            }
                        } else if (VideoEditActivity.themeId == 8) {
                            switch (MyApplication.styleIndex) {
                                case 0:
                                    playAnimation( 0 );
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    playAnimation( 0 );
                                    break;
                            }
                        } else if (VideoEditActivity.themeId == 9) {
                            switch (MyApplication.styleIndex) {
                                case 0:
                                    playAnimation( 0 );
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    playAnimation( 0 );
                                    break;
                            }
                        } else if (VideoEditActivity.themeId == 10) {
                            switch (MyApplication.styleIndex) {
                                case 0:
                                    playAnimation( 0 );
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    playAnimation( 0 );
                                    break;
                            }
                        } else if (VideoEditActivity.themeId == 11) {
                            playAnimation( 0 );
                        }
                    } else {
                        playAnimation( 6 );
                    }
                    // This check runs on the first tick only, which starts the frame loop once the
                    // first slide and its lyrics are in place.
                    if (SaveActivity.this.needsScreenshot.booleanValue()) {
                        SaveActivity.this.needsScreenshot = Boolean.valueOf( false );
                        SaveActivity.this.screenshotHandler.postDelayed( SaveActivity.this.screenshotRunnable, ( long ) SaveActivity.this.screenshotDelayMs );
                    }
                    SaveActivity.this.tickCount++;
                    // Example: after three ticks the value is 37.5. The bar receives 37, and the
                    // text shows "(37%)" because the int cast truncates.
                    SaveActivity.this.progressValue = ( float ) ( ( double ) SaveActivity.this.progressValue + 12.5d );
                    SaveActivity.mainProgressBar.setProgress( ( int ) SaveActivity.this.progressValue );
                    // Values of 100 or more are shown as "(100%)", so slide counts above eight
                    // never show more than 100.
                    if (SaveActivity.this.progressValue >= 100.0f) {
                        SaveActivity.percentText.setText( "(100%)" );
                    } else {

                        SaveActivity.percentText.setText( "(" + ( int ) SaveActivity.this.progressValue + "%)" );
                    }
                    System.gc();
                    // Re-arms the tick. It is reached only on the show-a-slide path, so the
                    // finishing path posts nothing further.
                    SaveActivity.this.progressHandler.postDelayed( this, ( long ) SaveActivity.this.updateDelayMs );
                }
            }
        }
    };

    /**
     * Static so other code can report progress without an instance. A true flag writes the
     * percentage to the stage-one text and bar. A false flag writes it to the render text and
     * second bar and pins stage one at 100 with the stage-two title. Failures such as unset views
     * are caught and logged.
     */
    public static void updateProgress(Boolean isFinished, int progress) {
        try {
            if (isFinished.booleanValue()) {
                try {
                    SaveActivity.percentText.setText( "(" + progress + "%)" );
                    SaveActivity.mainProgressBar.setProgress( progress );
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    SaveActivity.renderText.setText( "(" + progress + "%)" );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These lines run outside the inner try, so a failure here is caught only by the
                // outer handler, and any later stage-two updates in this call are skipped.
                SaveActivity.percentText.setText( "(100%)" );
                SaveActivity.titleText.setText( "Process Running (2/2) " );
                SaveActivity.mainProgressBar.setProgress( 100 );
                SaveActivity.backgroundProgressBar.setProgress( progress );
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Chooses the output file and then either starts the service, if the slides already finished,
     * or restarts stage one from a clean state. In both cases it shows the progress layout.
     */
    public void startSaving() {
        // The name carries day, month, year, hour, minute and second, in that order.
        SimpleDateFormat expectedSimpleDateFormat = new SimpleDateFormat( "ddMMyyyyHHmmss" );
        // java.sql.Time extends java.util.Date and holds the full millisecond value, so the
        // pattern still yields a complete date and time.
        String formatedDate = expectedSimpleDateFormat.format( new Time( System.currentTimeMillis() ) );
        File outputDir = ActivityHelper.getSaveFolder();
        this.outputFile = new File( outputDir, "BirthdayLyricalVideo_" + formatedDate + ".mp4" );
        // A file left from a save in the same second is deleted first, so the new render does not
        // meet an existing file.
        if (this.outputFile.exists()) {
            this.outputFile.delete();
        }
        this.isSaveRequested = Boolean.valueOf( true );
        // The slides have already finished (progressRunnable set isFinishedPending), so stage two
        // starts here with the same UI switch and extras as the finishing path.
        if (this.isFinishedPending.booleanValue()) {
            this.isForeground = Boolean.valueOf( false );
            backgroundButton.setEnabled( true );
            backgroundButton.setTextColor( -1 );
            backgroundButton.setText( "Run in Background" );
            this.shouldSave = Boolean.valueOf( false );
            this.showBackgroundButton = Boolean.valueOf( true );
            titleText.setText( "Process Running (2/2) " );
            try {
                Intent backgroudIntent1 = new Intent( this, BackgroundService.class );
                backgroudIntent1.putExtra( "audiopath", MyApplication.audioPath );
                backgroudIntent1.putExtra( "OutputPath", this.outputFile );
                backgroudIntent1.putExtra( "setSave", ( Serializable ) this.shouldSave );
                startService( backgroudIntent1 );
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!(MyApplication.imagesDirectory == null || SaveActivity.isSaveComplete.booleanValue())) {
            if (isForeground.booleanValue()) {
                try {
                    MyApplication.clearTempImages();
                    this.isRunning = Boolean.valueOf( true );
                    this.isAnimating = Boolean.valueOf( true );
                    this.needsScreenshot = Boolean.valueOf( true );
                    restartProcess();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        // Shown on every path, including when neither branch above ran.
        this.progressLayout.setVisibility( View.VISIBLE );
    }

    @Override
    public void onBackPressed() {
        // When canExit is false, the back key does nothing at all.
        if (this.canExit.booleanValue()) {
            super.onBackPressed();
            System.gc();
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_save );
        MyApplication.saveScreenVisible = true;
        // Lifts StrictMode thread checks, so the frame JPEGs written on the main thread by
        // takeScreenShotOfView and the slide decoding in SavePageFragment are not flagged.
        StrictMode.setThreadPolicy( new StrictMode.ThreadPolicy.Builder().permitAll().build() );
        this.powerManager = ( PowerManager ) getSystemService( POWER_SERVICE );
        // Acquired in onResume and released in onDestroy, so capture keeps going while this screen
        // is shown. It is not counted, so one release frees it however often the screen resumed.
        this.wakeLock = this.powerManager.newWakeLock( 26, "MyApp::MyWakelockTag" );
        this.wakeLock.setReferenceCounted( false );
        // A finished save needs only the progress widgets. The pager, lyrics and animations are
        // never set up on this path.
        if (SaveActivity.isSaveComplete.booleanValue()) {
            titleText = ( TextView ) findViewById( R.id.tv_title );
            this.backProcessLayout = ( RelativeLayout ) findViewById( R.id.rl_back_process_btn );
            SaveActivity.renderText = ( TextView ) findViewById( R.id.tv_randder );
            SaveActivity.percentText = ( TextView ) findViewById( R.id.tv_effects );
            this.redText = ( TextView ) findViewById( R.id.tv_red );
            this.backgroundButton = ( Button ) findViewById( R.id.btn_backprocess );
            this.progressLayout = ( LinearLayout ) findViewById( R.id.progress_lv );
            this.secondProgressLayout = ( LinearLayout ) findViewById( R.id.progress_lv1 );
            SaveActivity.mainProgressBar = ( ProgressBar ) findViewById( R.id.progressBar );
            SaveActivity.backgroundProgressBar = ( ProgressBar ) findViewById( R.id.progressBar1 );
            SaveActivity.mainProgressBar.setMax( 100 );
            SaveActivity.backgroundProgressBar.setMax( 100 );
            this.progressLayout.setVisibility( View.VISIBLE );


            // mutate() gives each bar its own drawable state, so the color filter does not spread
            // to other views that share the same drawable.
            Drawable progressDrawable = SaveActivity.mainProgressBar.getProgressDrawable().mutate();
            progressDrawable.setColorFilter( getResources().getColor( R.color.colorPrimaryDark ), PorterDuff.Mode.SRC_IN );
            SaveActivity.mainProgressBar.setProgressDrawable( progressDrawable );
            Drawable progressDrawable1 = SaveActivity.backgroundProgressBar.getProgressDrawable().mutate();
            progressDrawable1.setColorFilter( getResources().getColor( R.color.colorPrimaryDark ), PorterDuff.Mode.SRC_IN );
            SaveActivity.backgroundProgressBar.setProgressDrawable( progressDrawable1 );

            this.backgroundButton.setEnabled( true );
            this.backgroundButton.setTextColor( -1 );
            this.backgroundButton.setText( "Run in Background" );
            // On this path the button always sends the user to the home screen.
            // FLAG_ACTIVITY_NEW_TASK is added only on API 26 and later.
            this.backgroundButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    Intent startMain;
                    if (SaveActivity.this.isOreoOrLater().booleanValue()) {
                        startMain = new Intent();
                        startMain.setAction( "android.intent.action.MAIN" );
                        startMain.addCategory( "android.intent.category.HOME" );
                        startMain.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                    } else {
                        startMain = new Intent();
                        startMain.setAction( "android.intent.action.MAIN" );
                        startMain.addCategory( "android.intent.category.HOME" );
                    }
                    SaveActivity.this.startActivity( startMain );
                }
            } );
        } else {
            // The ad network name is compared ignoring case. Any other value loads no ad.
            if (MyApplication.nativeAdNetwork.equalsIgnoreCase( "Google" )) {
                this.loadNativeAd();
            }
            this.viewPager = ( CustomViewPager ) findViewById( R.id.container );
            this.videoFrameLayout = ( RelativeLayout ) findViewById( R.id.video_frame );
            this.videoFrameView = findViewById( R.id.video_frame );
            this.touchLayout = ( RelativeLayout ) findViewById( R.id.lv_touch );
            this.hideLayout = ( RelativeLayout ) findViewById( R.id.lv_hide );
            this.playButton = ( ImageView ) findViewById( R.id.play_button );
            renderText = ( TextView ) findViewById( R.id.tv_randder );
            percentText = ( TextView ) findViewById( R.id.tv_effects );
            titleText = ( TextView ) findViewById( R.id.tv_title );
            this.backgroundButton = ( Button ) findViewById( R.id.btn_backprocess );
            this.swipeRightAnimation = AnimationUtils.loadAnimation( this, R.anim.swipe_right );
            this.swipeLeftAnimation = AnimationUtils.loadAnimation( this, R.anim.swipe_left );
            this.enterRtlAnimation = AnimationUtils.loadAnimation( this, R.anim.enter_anim_rtl );
            this.exitRtlAnimation = AnimationUtils.loadAnimation( this, R.anim.exit_anim_rtl );
            this.shakeAnimation = AnimationUtils.loadAnimation( this, R.anim.shake );
            this.leftAnimation = AnimationUtils.loadAnimation( this, R.anim.anim_left );
            this.headInAnimation = AnimationUtils.loadAnimation( this, R.anim.head_in );
            this.handLeftAnimation = AnimationUtils.loadAnimation( this, R.anim.hand_come_left );
            this.handRightAnimation = AnimationUtils.loadAnimation( this, R.anim.hand_come_right );
            this.arrowAnimation = AnimationUtils.loadAnimation( this, R.anim.arrow_fadein_out );
            this.crossCome1Animation = AnimationUtils.loadAnimation( this, R.anim.cross_come1 );
            this.crossCome2Animation = AnimationUtils.loadAnimation( this, R.anim.cross_come2 );
            this.crossCome4Animation = AnimationUtils.loadAnimation( this, R.anim.cross_come4 );
            this.crossCome3Animation = AnimationUtils.loadAnimation( this, R.anim.cross_come3 );
            this.zoomRotateAnimation = AnimationUtils.loadAnimation( this, R.anim.center_zoom_rotate );
            this.zoomInTextAnimation = AnimationUtils.loadAnimation( this, R.anim.zoom_in_text );
            this.zoomOutTextAnimation = AnimationUtils.loadAnimation( this, R.anim.zoom_out_text );
            this.textContainer = ( LinearLayout ) findViewById( R.id.rlText );
            LyricViewFactory.resetLyricLines();
            this.textSize = ( int ) getResources().getDimension( R.dimen._18ssp );
            this.effectTexts = LyricViewFactory.createLyricViews( this, this.textContainer, this.pageIndex, 20.0f );
            this.decodeOptions = new BitmapFactory.Options();
            // inSampleSize 8 decodes at one eighth of the width and height, one sixty-fourth of
            // the pixels.
            this.decodeOptions.inSampleSize = 8;
            // Any callbacks left queued on the two field handlers are dropped before a new run is
            // set up.
            this.progressHandler.removeCallbacksAndMessages( null );
            this.screenshotHandler.removeCallbacksAndMessages( null );
            this.viewPager.setBackgroundColor( MyApplication.backgroundColor );
            // The transformer comes from the editor's effect list through reflection. Without a
            // slide folder, or if instantiation throws, the pager keeps its default transition.
            if (MyApplication.imagesDirectory != null) {
                try {
                    this.viewPager.setPageTransformer( true, VideoEditActivity.effectList.get( VideoEditActivity.effectIndex ).effectClass.newInstance() );
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            if (MyApplication.imagesDirectory != null) {
                // The adapter is attached only when a slide folder exists, because
                // SavePageFragment reads images from it.
                this.pagerAdapter = new SavePagerAdapter( getSupportFragmentManager() );
                this.viewPager.setAdapter( this.pagerAdapter );
                this.viewPager.setCurrentItem( this.currentPage );
            }
            this.backProcessLayout = ( RelativeLayout ) findViewById( R.id.rl_back_process_btn );
            this.progressLayout = ( LinearLayout ) findViewById( R.id.progress_lv );
            this.secondProgressLayout = ( LinearLayout ) findViewById( R.id.progress_lv1 );
            mainProgressBar = ( ProgressBar ) findViewById( R.id.progressBar );
            backgroundProgressBar = ( ProgressBar ) findViewById( R.id.progressBar1 );

            SaveActivity.mainProgressBar.setMax( 100 );
            SaveActivity.backgroundProgressBar.setMax( 100 );

            Drawable progressDrawable = SaveActivity.mainProgressBar.getProgressDrawable().mutate();
            progressDrawable.setColorFilter( getResources().getColor( R.color.colorPrimaryDark ), PorterDuff.Mode.SRC_IN );
            SaveActivity.mainProgressBar.setProgressDrawable( progressDrawable );
            Drawable progressDrawable1 = SaveActivity.backgroundProgressBar.getProgressDrawable().mutate();
            progressDrawable1.setColorFilter( getResources().getColor( R.color.colorPrimaryDark ), PorterDuff.Mode.SRC_IN );
            SaveActivity.backgroundProgressBar.setProgressDrawable( progressDrawable1 );

            this.redText = ( TextView ) findViewById( R.id.tv_red );
            
            // The button does something only in stage two. During stage one the capture needs this
            // screen visible, and onStop would abort it if the user left.
            this.backgroundButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    if (!SaveActivity.this.isForeground.booleanValue()) {
                        try {
                            SaveActivity.this.isForeground = Boolean.valueOf( false );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Tells BackgroundService that rendering continues while this screen
                            // is hidden, before the user is sent home.
                            BackgroundService.isRendering=true;
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        if (SaveActivity.this.isOreoOrLater().booleanValue()) {
                            try {
                                Intent startMain = new Intent();
                                
                                startMain.setAction( "android.intent.action.MAIN" );
                                startMain.addCategory( "android.intent.category.HOME" );
                                startMain.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                                SaveActivity.this.startActivity( startMain );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Intent startMain = new Intent();
                                startMain.setAction( "android.intent.action.MAIN" );
                                startMain.addCategory( "android.intent.category.HOME" );
                                SaveActivity.this.startActivity( startMain );
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                }
            } );
            // Stage one starts right away. startSaving calls restartProcess, which queues the
            // first tick after 100 ms.
            titleText.setText( "Process Running (1/2) " );
            startSaving();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Wrapped in try so a missing or already-freed lock does not stop super.onDestroy.
            this.wakeLock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Acquired on every resume. The lock is not reference-counted, so the single release
            // in onDestroy is enough.
            this.wakeLock.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyApplication.saveScreenVisible = true;
        // Restarts only an interrupted stage one: not finished, still in the foreground, with an
        // output file, and stopped by onStop. On a first launch onCreate has already started the
        // run, so this is skipped.
        if (!(SaveActivity.isSaveComplete.booleanValue() || !this.isForeground.booleanValue() || this.outputFile == null || this.isRunning.booleanValue())) {
            try {
                MyApplication.clearTempImages();
                this.isRunning = Boolean.valueOf( true );
                this.isAnimating = Boolean.valueOf( true );
                this.needsScreenshot = Boolean.valueOf( true );
                restartProcess();
            } catch (Exception e_3) {
                e_3.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        MyApplication.saveScreenVisible = false;
        // Only stage one is abandoned. Once the service is rendering (isForeground false) or the
        // save is complete, leaving the screen changes nothing.
        if (!(SaveActivity.isSaveComplete.booleanValue() || !this.isForeground.booleanValue())) {
            try {
                this.isRunning = Boolean.valueOf( false );
                if (!(this.progressHandler == null || this.progressRunnable == null)) {
                    this.progressHandler.removeCallbacks( this.progressRunnable );
                }
                if (!(this.screenshotHandler == null || this.screenshotRunnable == null)) {
                    this.screenshotHandler.removeCallbacks( this.screenshotRunnable );
                }
                if (!(this.effectTexts == null || this.effectTexts[0] == null)) {
                    this.effectTexts[0].clearAnimation();
                    if (this.effectTexts.length > 1 && this.effectTexts[1] != null) {
                        this.effectTexts[1].clearAnimation();
                        if (this.effectTexts.length > 2 && this.effectTexts[2] != null) {
                            this.effectTexts[2].clearAnimation();
                        }
                    }
                }
                // Counters and the progress display are zeroed, and the partial frames are
                // deleted, because frames captured before the stop cannot be continued.
                // restartProcess itself does not reset these counters, so it relies on this reset.
                this.tickCount = 0;
                this.progressValue = 0.0f;
                this.imageCounter = 0;
                mainProgressBar.setProgress( 0 );
                percentText.setText( "(0" + "%)" );
                MyApplication.clearTempImages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True on API level 26 (Android 8.0) and later.
     */
    public Boolean isOreoOrLater() {
        return Boolean.valueOf( Build.VERSION.SDK_INT >= 26 );
    }

    /**
     * Starts the lyric animation chosen by index for the current effectTexts. Index 0 branches
     * again on themeId: 6 rainbow gradient, 7 cross entry, 8 zoom-rotate, 9 typing, 10 zoom-in, 11
     * zoom-out, and any other theme a fade-in of all lines.
     */
    public void playAnimation( int index ) {
        try {
            // A running rainbow animator would keep calling setText on effectTexts[0], and that
            // view has just been replaced, so it is cancelled first.
            if (this.colorAnimator != null) {
                try {
                    this.colorAnimator.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e_2) {
            e_2.printStackTrace();
        }
        switch (index) {
            case 0:
                if (VideoEditActivity.themeId != 6) {

                    if (VideoEditActivity.themeId != 7) {

                        if (VideoEditActivity.themeId != 8) {
                            if (VideoEditActivity.themeId != 9) {

                                if (VideoEditActivity.themeId != 10) {

                                    if (VideoEditActivity.themeId == 11) {
                                        if (!(this.effectTexts == null || this.effectTexts[0] == null)) {
                                            this.effectTexts[0].startAnimation( this.zoomOutTextAnimation );
                                        }
                                    } else {

                                        // Fallback for themes 0 to 5 and any other theme that
                                        // reaches case 0: each line fades in over 2.5 seconds.
                                        if ( (this.effectTexts != null && this.effectTexts[0] != null) ) {
                                            YoYo.with( Techniques.FadeIn ).duration(2500L).playOn(this.effectTexts[0]);
                                            if (this.effectTexts.length > 1 && this.effectTexts[1] != null) {
                                                YoYo.with( Techniques.FadeIn ).duration(2500L).playOn(this.effectTexts[1]);
                                                if (this.effectTexts.length > 2 && this.effectTexts[2] != null) {
                                                    YoYo.with( Techniques.FadeIn ).duration(2500L).playOn(this.effectTexts[2]);
                                                }
                                            }
                                        }
                                    }
                                } else {

                                    if (!(this.effectTexts == null || this.effectTexts[0] == null)) {

                                        // Every style from 0 to 4 uses the same zoom-in. Other
                                        // styles start no animation.
                                        switch (MyApplication.styleIndex) {
                                            case 0:
                                                if (!LyricViewFactory.alternateSide) {
                                                    this.effectTexts[0].startAnimation( this.zoomInTextAnimation );
                                                    break;
                                                } else {
                                                    this.effectTexts[0].startAnimation( this.zoomInTextAnimation );
                                                    break;
                                                }
                                            case 1:
                                                this.effectTexts[0].startAnimation( this.zoomInTextAnimation );
                                                break;
                                            case 2:
                                                this.effectTexts[0].startAnimation( this.zoomInTextAnimation );
                                                break;
                                            case 3:
                                                this.effectTexts[0].startAnimation( this.zoomInTextAnimation );
                                                break;
                                            case 4:
                                                this.effectTexts[0].startAnimation( this.zoomInTextAnimation );
                                                break;
                                        }


                                    }
                                }
                            } else if (!(this.effectTexts == null || this.effectTexts[0] == null)) {
                                // Typing effect (theme 9). The current first-line text is captured
                                // and typed out by typingRunnable.
                                this.typingIndex = 0;
                                this.fullText = this.effectTexts[0].getText().toString();
                                int fullTextLength = this.fullText.length();
                                // Longer than 40 characters takes 1500 ms, 31 to 39 takes 2000 ms,
                                // and 40 or fewer than 31 takes 2500 ms. So shorter lines type
                                // more slowly per character.
                                int typingDuration = fullTextLength > 40 ? 1500 : (fullTextLength >= 40 || fullTextLength <= 30) ? 2500 : 2000;
                                // Integer division. Examples: 20 characters give 2500 / 20 = 125
                                // ms per character, 35 give 2000 / 35 = 57 ms, and 50 give 1500 /
                                // 50 = 30 ms.
                                this.typingDelayMs = typingDuration / fullTextLength;
                                // A new Handler is made for each slide, and typingRunnable starts
                                // at once with index 0.
                                this.typingHandler = new Handler();
                                this.typingHandler.post( this.typingRunnable );

                            }
                        } else if (!(this.effectTexts == null || this.effectTexts[0] == null)) {

                            switch (MyApplication.styleIndex) {
                                case 0:
                                    if (!LyricViewFactory.alternateSide) {
                                        this.effectTexts[0].startAnimation( this.zoomRotateAnimation );
                                        break;
                                    } else {
                                        this.effectTexts[0].startAnimation( this.zoomRotateAnimation );
                                        break;
                                    }
                                case 1:
                                    this.effectTexts[0].startAnimation( this.zoomRotateAnimation );
                                    break;
                                case 2:
                                    this.effectTexts[0].startAnimation( this.zoomRotateAnimation );
                                    break;
                                case 3:
                                    this.effectTexts[0].startAnimation( this.zoomRotateAnimation );
                                    break;
                                case 4:
                                    this.effectTexts[0].startAnimation( this.zoomRotateAnimation );
                                    break;
                            }


                        }
                    } else if (!(this.effectTexts == null || this.effectTexts[0] == null)) {

                        // Style 0 alternates between cross_come1 and cross_come4 by
                        // LyricViewFactory.alternateSide. Styles 1 to 4 map to cross_come1 to
                        // cross_come4 in order.
                        switch (MyApplication.styleIndex) {
                            case 0:
                                if (!LyricViewFactory.alternateSide) {
                                    this.effectTexts[0].startAnimation( this.crossCome1Animation );
                                    break;
                                } else {
                                    this.effectTexts[0].startAnimation( this.crossCome4Animation );
                                    break;
                                }
                            case 1:
                                this.effectTexts[0].startAnimation( this.crossCome1Animation );
                                break;
                            case 2:
                                this.effectTexts[0].startAnimation( this.crossCome2Animation );
                                break;
                            case 3:
                                this.effectTexts[0].startAnimation( this.crossCome3Animation );
                                break;
                            case 4:
                                this.effectTexts[0].startAnimation( this.crossCome4Animation );
                                break;
                        }


                    }
                } else if (!(this.effectTexts == null || this.effectTexts[0] == null)) {
                    String text = this.effectTexts[0].getText().toString();
                    // Rainbow effect (theme 6). The span covers the whole first line, and its
                    // gradient is shifted by animating progress.
                    RainbowColorSpan colorSpan = new RainbowColorSpan(this);
                    final SpannableString spannable = new SpannableString(text);
                    spannable.setSpan( colorSpan, 0, text.length(), 0 );
                    // Progress runs from 0 to 100. In updateDrawState the offset is width times
                    // progress, so the gradient slides through many mirrored widths.
                    this.colorAnimator = ObjectAnimator.ofFloat( colorSpan, rainbowProgressProperty, new float[]{0.0f, 100.0f} );
                    this.colorAnimator.setEvaluator( new FloatEvaluator() );
                    // Setting the spannable again on each frame makes the TextView redraw and call
                    // updateDrawState with the new progress.
                    this.colorAnimator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate( ValueAnimator animation ) {
                            SaveActivity.this.effectTexts[0].setText( spannable );
                        }
                    } );
                    this.colorAnimator.setInterpolator( new LinearInterpolator() );
                    // 180 seconds, repeated once, which lasts far longer than one 5-second slide.
                    // The next playAnimation call cancels it.
                    this.colorAnimator.setDuration( 180000 );
                    this.colorAnimator.setRepeatCount( 1 );
                    this.colorAnimator.start();

                    if (this.effectTexts.length > 1 && this.effectTexts[1] != null) {
                        YoYo.with( Techniques.FadeIn ).duration(2500L).playOn(this.effectTexts[1]);
                        if (this.effectTexts.length > 2 && this.effectTexts[2] != null) {
                            YoYo.with( Techniques.FadeIn ).duration(2500L).playOn(this.effectTexts[2]);
                        }
                    }
                }
                
                break;
            case 1:
                // effectTexts[0] gets head_in, and effectTexts[1] gets hand_come_left here, in
                // theme 1's left-hand variant.
                if (!(this.effectTexts == null || this.effectTexts[0] == null)) {
                    this.effectTexts[0].startAnimation( this.headInAnimation );

                    if (this.effectTexts.length > 1 && this.effectTexts[1] != null) {
                        this.effectTexts[1].startAnimation( this.handLeftAnimation );
                    }
                }
                if (!(this.effectTexts == null || this.effectTexts[0] == null)) {
                    this.effectTexts[0].startAnimation( this.headInAnimation );

                    if (this.effectTexts.length > 1 && this.effectTexts[1] != null) {
                        this.effectTexts[1].startAnimation( this.handLeftAnimation );

                        if (this.effectTexts.length > 2 && this.effectTexts[2] != null) {
                            this.effectTexts[2].startAnimation( this.headInAnimation );
                        }
                    }
                }

                break;
            case 2:
                if (!(this.effectTexts == null || this.effectTexts[0] == null)) {
                    this.effectTexts[0].startAnimation( this.headInAnimation );

                    if (this.effectTexts.length > 1 && this.effectTexts[1] != null) {
                        this.effectTexts[1].startAnimation( this.handRightAnimation );

                        if (this.effectTexts.length > 2 && this.effectTexts[2] != null) {
                            this.effectTexts[2].startAnimation( this.headInAnimation );
                        }
                    }
                }

                break;
            case 3:
                if (!(this.effectTexts == null || this.effectTexts[0] == null)) {
                    this.effectTexts[0].startAnimation( this.arrowAnimation );

                    if (this.effectTexts.length > 1 && this.effectTexts[1] != null) {
                        this.effectTexts[1].startAnimation( this.arrowAnimation );

                        if (this.effectTexts.length > 2 && this.effectTexts[2] != null) {
                            this.effectTexts[2].startAnimation( this.arrowAnimation );
                        }
                    }
                }

                break;
            case 4:
                // Swipe direction alternates on each slide. The first slide after a reset swipes
                // right, the second left, and so on.
                if (this.isSwipeRight.booleanValue()) {
                    this.isSwipeRight = Boolean.valueOf( false );
                    if (!(this.effectTexts == null || this.effectTexts[0] == null)) {
                        this.effectTexts[0].startAnimation( this.swipeRightAnimation );
                        
                        if (this.effectTexts.length > 1 && this.effectTexts[1] != null) {
                            this.effectTexts[1].startAnimation( this.swipeRightAnimation );
                            
                            if (this.effectTexts.length > 2 && this.effectTexts[2] != null) {
                                this.effectTexts[2].startAnimation( this.swipeRightAnimation );
                            }
                        }
                    }
                    
                } else {
                    this.isSwipeRight = Boolean.valueOf( true );
                    if (!(this.effectTexts == null || this.effectTexts[0] == null)) {
                        this.effectTexts[0].startAnimation( this.swipeLeftAnimation );
                        
                        if (this.effectTexts.length > 1 && this.effectTexts[1] != null) {
                            this.effectTexts[1].startAnimation( this.swipeLeftAnimation );
                            
                            if (this.effectTexts.length > 2 && this.effectTexts[2] != null) {
                                this.effectTexts[2].startAnimation( this.swipeLeftAnimation );
                            }
                        }
                    }
                }

                break;
            case 5:
                if (!(this.effectTexts == null || this.effectTexts[0] == null)) {
                    // Bouncy RubberBand lasting 0.7 seconds on each line (theme 4).
                    YoYo.with( Techniques.RubberBand ).duration(700L).playOn(this.effectTexts[0]);
                    if (this.effectTexts.length > 1 && this.effectTexts[1] != null) {
                        YoYo.with( Techniques.RubberBand ).duration(700L).playOn(this.effectTexts[1]);
                        if (this.effectTexts.length > 2 && this.effectTexts[2] != null) {
                            YoYo.with( Techniques.RubberBand ).duration(700L).playOn(this.effectTexts[2]);
                        }
                    }
                }

                break;
            case 6:
                if (!(this.effectTexts == null || this.effectTexts[0] == null)) {
                    YoYo.with( Techniques.FadeIn ).duration(2500L).playOn(this.effectTexts[0]);
                    if (this.effectTexts.length > 1 && this.effectTexts[1] != null) {
                        YoYo.with( Techniques.FadeIn ).duration(2500L).playOn(this.effectTexts[1]);
                        if (this.effectTexts.length > 2 && this.effectTexts[2] != null) {
                            YoYo.with( Techniques.FadeIn ).duration(2500L).playOn(this.effectTexts[2]);
                        }

                    }
                }

        }
    }

    /**
     * Loads a Google Mobile Ads native ad with the google_native unit ID. When it loads, the ad
     * replaces the contents of flAdPlaceHolder. The load runs in the background and does not hold
     * up the capture.
     */
    public final void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder( this, getResources().getString( R.string.google_native ) );
        builder.forNativeAd( new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded( NativeAd nativeAd ) {
                FrameLayout adContainer = ( FrameLayout ) SaveActivity.this.findViewById( R.id.flAdPlaceHolder );
                // The ad view is inflated without a parent, and MyApplication fills in its assets
                // before it is added.
                NativeAdView adView = ( NativeAdView ) SaveActivity.this.getLayoutInflater().inflate( R.layout.ad_unified, null );
                ( ( MyApplication ) SaveActivity.this.getApplication() ).populateNativeAdView( nativeAd, adView );
                adContainer.removeAllViews();
                adContainer.addView( adView );
            }
        } );
        // Any video in the ad starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted( true ).build();
        builder.withNativeAdOptions( new NativeAdOptions.Builder().setVideoOptions( videoOptions ).build() );
        // Both callbacks only call through to the base class, so a failed load leaves the
        // placeholder as it is.
        builder.withAdListener( new AdListener() {
            @Override
            public void onAdFailedToLoad( LoadAdError loadAdError ) {
                super.onAdFailedToLoad( loadAdError );
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        } ).build().loadAd( new AdRequest.Builder().build() );
    }

    /**
     * Resets the slideshow to its first page and queues the first progress tick 100 ms later. It
     * does not reset tickCount, progressValue or imageCounter. They start at zero or are zeroed by
     * onStop.
     */
    public void restartProcess() {
        

        // Fresh handlers are needed because the finishing tick sets both fields to null.
        this.progressHandler = new Handler();
        this.screenshotHandler = new Handler();
        this.progressHandler.removeCallbacks( this.progressRunnable );
        this.progressHandler.removeCallbacksAndMessages( null );
        
        if (!(this.progressHandler == null || this.progressRunnable == null)) {
            this.progressHandler.removeCallbacks( this.progressRunnable );
        }
        if (!(this.screenshotHandler == null || this.screenshotRunnable == null)) {
            this.screenshotHandler.removeCallbacks( this.screenshotRunnable );
        }
        // Resets the page cursor so the first tick shows page 0 and builds the lyrics for index 0.
        this.pageIndex = 0;
        this.isSwipeRight = Boolean.valueOf( true );

        if(this.textContainer.getChildCount() > 0)
        this.textContainer.removeAllViews();

        // A new adapter makes the pager rebuild its pages from currentPage, which is 0.
        this.pagerAdapter = new SavePagerAdapter( getSupportFragmentManager() );
        this.viewPager.setAdapter( this.pagerAdapter );
        this.viewPager.setCurrentItem( this.currentPage );
        if (!(this.effectTexts == null || this.effectTexts[0] == null)) {
            this.effectTexts[0].clearAnimation();
            if (this.effectTexts.length > 1 && this.effectTexts[1] != null) {
                this.effectTexts[1].clearAnimation();
                if (this.effectTexts.length > 2 && this.effectTexts[2] != null) {
                    this.effectTexts[2].clearAnimation();
                }
            }
        }
        

        if (!(this.progressHandler == null || this.progressRunnable == null)) {
            try {
                try {
                    // Outstanding SaveTask objects are released before the new run starts, so none
                    // carry over.
                    if (this.cancelTasks.size() != 0) {
                        try {
                            Iterator it = this.cancelTasks.iterator();
                            
                            while (it.hasNext()) {
                                ((SaveTask) it.next()).release();
                            }
                            this.cancelTasks.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // The first tick comes after 100 ms, and later ticks every updateDelayMs.
                this.progressHandler.postDelayed( this.progressRunnable, 100 );
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Writes one JPEG of the view to MyApplication.tempImagesDirectory per call, named Image-0.jpg,
     * Image-1.jpg and so on in call order. It runs on the main thread, from the screenshot
     * Handler.
     */
    public void takeScreenShotOfView( View view ) {
        // The garbage-collection request before each capture comes before a full-frame bitmap is
        // allocated, about 22 times a second.
        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // The view is drawn into its drawing cache and taken as a Bitmap. Caching is then
            // turned off again, so each call captures the current frame.
            view.setDrawingCacheEnabled( true );
            view.buildDrawingCache( true );
            Bitmap mBitmap = Bitmap.createBitmap( view.getDrawingCache() );
            view.setDrawingCacheEnabled( false );
            File dir = new File( MyApplication.tempImagesDirectory );
            if (!dir.exists()) {
                dir.mkdirs();
                dir.mkdir();
            }
            try {
                // The post-increment numbers files from zero in call order. Example: after onStop
                // resets the counter, the next three captures write Image-0.jpg, Image-1.jpg and
                // Image-2.jpg.
                File f = new File( MyApplication.tempImagesDirectory, "Image-" + this.imageCounter++ + ".jpg" );
                FileOutputStream fos = new FileOutputStream( f );
                // JPEG quality 90 out of 100.
                mBitmap.compress( Bitmap.CompressFormat.JPEG, 90, fos );
                fos.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // The bitmap is recycled as soon as it is written, so only one frame bitmap is held
            // between captures.
            if (mBitmap != null) {
                mBitmap.recycle();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Pairs a page-transformer class with its simple class name. toString returns that name, so a
     * list of these shows readable names, for example "FadeEffectFragment".
     */
    public static final class PageEntry {
        public final Class<? extends ViewPager.PageTransformer> pageClass;
        public final String pageName;

        public PageEntry( Class<? extends ViewPager.PageTransformer> pageClass ) {
            this.pageClass = pageClass;
            // The name comes from the class itself, so renaming a transformer class changes the
            // name shown.
            this.pageName = pageClass.getSimpleName();
        }

        @Override
        public String toString() {
            return this.pageName;
        }
    }

    /**
     * Text style that fills glyphs with a horizontal rainbow gradient. Its position is set by
     * progress, and ObjectAnimator drives progress through rainbowProgressProperty.
     */
    public static class RainbowColorSpan extends CharacterStyle implements UpdateAppearance {
        public float progress = 0.0f;
        public Shader gradient = null;
        public Matrix matrix = new Matrix();

        public final int[] rainbow;

        public RainbowColorSpan( Context context ) {
            // The gradient colors come from the rainbow array resource. The array's length also
            // sets the gradient's width.
            this.rainbow = context.getResources().getIntArray( R.array.rainbow );
            
        }

        public float getProgress() {
            return this.progress;
        }

        public void setProgress( float value ) {
            this.progress = value;
        }

        @Override
        public void updateDrawState( TextPaint tp ) {
            tp.setStyle( Paint.Style.FILL );
            // The gradient spans one text size for each color. Example: 40 px text with 7 colors
            // gives a 280 px band.
            float w = tp.getTextSize() * ( ( float ) this.rainbow.length );
            if (this.gradient == null) {
                // Built once on first draw and then reused. A later change in text size does not
                // resize it.
                this.gradient = new LinearGradient( 0.0f, 0.0f, 0.0f, w, this.rainbow, null, Shader.TileMode.MIRROR );
            }
            this.matrix.reset();
            // The gradient is defined vertically, and this 90-degree rotation makes it run across
            // the text.
            this.matrix.setRotate( 90.0f );
            // Example: with the 280 px band and progress 0.5 the gradient shifts 140 px. MIRROR
            // tiling means any offset still gives continuous colors.
            this.matrix.postTranslate( w * this.progress, 0.0f );
            this.gradient.setLocalMatrix( this.matrix );
            tp.setShader( this.gradient );
        }
    }

    /**
     * Supplies the eight slide pages in order. Each page is a SavePageFragment that knows its
     * 1-based position.
     */
    public final class SavePagerAdapter extends FragmentPagerAdapter {
        public SavePagerAdapter( FragmentManager fm ) {
            super( fm );
        }

        @Override
        public Fragment getItem( int i ) {
            try {
                Bundle args = new Bundle();
                // Positions are 1-based, so pager page 0 gets EXTRA_POSITION 1 and shows 0.jpg.
                args.putInt( "EXTRA_POSITION", i + 1 );
                Fragment fragment = new SavePageFragment();
                fragment.setArguments( args );
                return fragment;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public int getCount() {
            // Always eight pages, matching the eight names in SavePageFragment.
            return 8;
        }
    }

    /**
     * Shows one slide image from MyApplication.imagesDirectory. EXTRA_POSITION must be 1 to 8; any
     * other value throws inside the try and leaves the image empty.
     */
    public static class SavePageFragment extends Fragment {
        /**
         * Index i holds "i.jpg", so position p loads file p - 1.
         */
        public String[] imageNames = new String[]{"0.jpg", "1.jpg", "2.jpg", "3.jpg", "4.jpg", "5.jpg", "6.jpg", "7.jpg"};

        @Override
        public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
            // Reads the 1-based position set by SavePagerAdapter.getItem.
            int position = getArguments().getInt( "EXTRA_POSITION" );
            RelativeLayout rootView = ( RelativeLayout ) inflater.inflate( R.layout.adepter_save_viewpager, container, false );
            ImageView image = ( ImageView ) rootView.findViewById( R.id.imageview );
            System.gc();
            try {
                // The file is decoded to a full-size Bitmap on the main thread, and Glide then
                // displays that Bitmap. If the file is missing, decodeFile returns null and the
                // image stays empty.
                Glide.with( getContext() ).load( BitmapFactory.decodeFile( MyApplication.imagesDirectory + "/" + this.imageNames[position - 1] ) ).into( image );
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rootView;
        }
    }
}
