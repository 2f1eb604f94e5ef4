/*
 * Lists ModelAudio entries in a RecyclerView. Each row shows the title and the duration as
 * minutes:seconds. A tap is forwarded, with the row's position and view, to whatever
 * OnItemClickListener was set last. The click lambda reads the listener field only when clicked,
 * so the listener can be set before or after binding. With no listener set, taps do nothing.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.talnedor.videomaker.birthdayvideomaker.model.ModelAudio;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The device's audio files with their length; a tap is passed on to the listener.
 */
public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.AudioHolder> {
    private final Activity activity;
    private final ArrayList<ModelAudio> audioList;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public AudioListAdapter(Activity activity, ArrayList<ModelAudio> audioList) {
        this.activity = activity;
        this.audioList = audioList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public AudioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudioHolder(LayoutInflater.from(activity).inflate(R.layout.video_item_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(AudioHolder holder, int position) {
        ModelAudio audio = audioList.get(position);
        holder.title.setText(audio.getaudioTitle());
        // The duration is a string of milliseconds, and a non-numeric string makes parseLong throw
        // NumberFormatException. For example, "125400" gives 125 s and then "02:05". Minutes are
        // not wrapped into hours, so 3725 s shows as "62:05".
        long seconds = Long.parseLong(audio.getaudioDuration()) / 1000;
        holder.duration.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                // The position passed is the one captured at this bind, not looked up at click
                // time.
                listener.onItemClick(position, view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return audioList.size();
    }

    static class AudioHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView duration;

        AudioHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.audio_title);
            duration = itemView.findViewById(R.id.audio_duration);
        }
    }
}
