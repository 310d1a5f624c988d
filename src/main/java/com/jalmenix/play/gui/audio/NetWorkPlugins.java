package com.jalmenix.play.gui.audio;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorrotro.android.ui.activity.ManagedActivity;
import com.jalmenix.play.LibXfptp;
import com.jalmenix.play.LibXfptpException;
import com.jalmenix.play.xfptpInstance;

import org.videolan.vlc.gui.video.VideoPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of a download task that the player does not open directly (action = the task's hash,
 * "url_list_txt" = its title); a tap plays one.
 */
public class NetWorkPlugins extends ManagedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("url_list_txt"));
        final List<String> paths = new ArrayList<>();
        try {
            LibXfptp libXfptp = xfptpInstance.getLibXfptp();
            // Asks for file 0, 1, 2 and so on of the task; an empty string ends the list, so
            // paths.size() is always the next index.
            for (String path; (path = libXfptp.xfptpeh(getIntent().getAction(), paths.size())).length() > 0; ) {
                paths.add(path);
            }
        } catch (LibXfptpException e) {
            e.printStackTrace();
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener((parent, view, position, id) ->
                VideoPlayerActivity.start(this, Uri.fromFile(new File(paths.get(position)))));
        setContentView(list);
    }
}
