// Stand-in for the native P2P download engine behind LibXfptp (libxfptp.so, not rebuilt here): the
// same calls, with the tasks kept in memory. addUrl is how a link becomes a task; addTask puts one in
// directly. Like the engine's callbacks, every change tells the app's list (message 98).
package com.jalmenix.play;

import android.net.Uri;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LibXfptp {

    private static class Task {
        String title, path;
        int fileSize, state = 8, playType = 1;
        float progress;
    }

    private final Map<String, Task> tasks = new LinkedHashMap<>();

    public boolean init() {
        return true;
    }

    public synchronized void addTask(String hash, String title, int fileSize, float progress, String path) {
        Task task = new Task();
        task.title = title;
        task.fileSize = fileSize;
        task.progress = progress;
        task.path = path;
        tasks.put(hash, task);
        changed(0);
    }

    /** A magnet link's task is its btih hash under its dn name; any other link is its own hash under its last path segment. */
    public synchronized int addUrl(String url) {
        String hash = url, title = Uri.parse(url).getLastPathSegment();
        if (url.startsWith("magnet:?")) {
            for (String param : url.substring(8).split("&")) {
                if (param.startsWith("xt=urn:btih:")) hash = param.substring(12);
                if (param.startsWith("dn=")) title = URLDecoder.decode(param.substring(3), StandardCharsets.UTF_8);
            }
        }
        addTask(hash, title == null ? hash : title, 0, 0f, null);
        return 0;
    }

    private static int changed(int ret) {
        if (ret != 2) xfptpInstance.getInstance().notifyChanged();
        return ret;
    }

    public synchronized List<NetMedia> getTaskList() {
        List<NetMedia> list = new ArrayList<>();
        for (Map.Entry<String, Task> e : tasks.entrySet()) {
            Task t = e.getValue();
            list.add(new NetMedia(t.title, e.getKey(), t.fileSize, 0, 0, t.progress, t.state, 0));
        }
        return list;
    }

    /** Starts a task (state 3, downloading). */
    public synchronized int xfptpee(String hash) {
        Task task = tasks.get(hash);
        if (task == null) return 2;
        task.state = 3;
        return changed(0);
    }

    /** Stops a task (state 8). */
    public synchronized int xfptpef(String hash) {
        Task task = tasks.get(hash);
        if (task == null) return 2;
        task.state = 8;
        return changed(0);
    }

    /** Removes a task; 2 when there is none. Files are not kept here, so deleteFile changes nothing. */
    public synchronized int xfptpeg(String hash, int deleteFile) {
        return changed(tasks.remove(hash) == null ? 2 : 1);
    }

    /** The local path of file index of the task, "" if none. */
    public synchronized String xfptpeh(String hash, int index) {
        Task task = tasks.get(hash);
        return task == null || index != 0 || task.path == null ? "" : task.path;
    }

    /** The share text of a task. */
    public synchronized String xfptpej(String hash) {
        return tasks.containsKey(hash) ? "xfptp://" + hash : "";
    }

    /** How the task is opened: 1 in the player, above 1 through the plugin screen. */
    public synchronized int xfptpel(String hash) {
        Task task = tasks.get(hash);
        return task == null ? 0 : task.playType;
    }
}
