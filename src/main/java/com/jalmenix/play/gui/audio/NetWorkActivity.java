/*
 * Lists the transfer tasks held by the xfptpInstance singleton and lets the user act on them by
 * tapping a row, long-pressing it, or opening its popup menu. reloadList fills the list from the
 * singleton's media list in three cases: on create, on resume, and whenever the handler registered
 * with the singleton receives message 98. Each tap or menu choice passes the row's hash to the
 * LibXfptp object fetched in onCreate. The result can start a download, open the player or the
 * plugins screen, remove the task, or produce a string for a QR code. When the screen is launched
 * with the forward action, a tap instead offers to send that string to the current chat user and
 * then closes the screen.
 */
package com.jalmenix.play.gui.audio;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.widget.Toolbar;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.data.extension.vcard.VCardManager;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.data.message.MessageManager;
import com.dorrotro.android.ui.activity.ContactListActivity;
import com.dorrotro.android.ui.activity.ManagedActivity;
import com.dorrotro.android.ui.activity.QrCodeActivity;
import com.dorrotro.android.ui.activity.WifiTsDialogActivity;
import com.dorrotro.android.ui.adapter.ChatMoreAdapter;
import com.dorrotro.android.ui.color.BarPainter;
import com.dorrotro.android.utils.DocumentHelper;
import com.dorrotro.android.utils.StringUtils;
import com.jalmenix.phone.R;
import com.jalmenix.play.LibJalmenixUtil;
import com.jalmenix.play.LibXfptp;
import com.jalmenix.play.LibXfptpException;
import com.jalmenix.play.MediaDatabase;
import com.jalmenix.play.NetBrowserListAdapter;
import com.jalmenix.play.NetMedia;
import com.jalmenix.play.util.WeakHandler;
import com.jalmenix.play.util.JalmenixRunnable;
import com.jalmenix.play.xfptpInstance;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import org.videolan.vlc.gui.video.VideoPlayerActivity;

public class NetWorkActivity extends ManagedActivity {

    /**
     * Holds the rows. reloadList clears and refills it, and both the click path and the menu path
     * read rows from it by position.
     */
    private NetBrowserListAdapter browserAdapter;
    /**
     * Set to 1 after pause or destroy, and to 2 after create or resume.
     */
    private int visibleState = 1;
    private Context context;
    private boolean loggingEnabled = false;
    /**
     * Cleared when a download request is sent to WifiTsDialogActivity because networkState is not
     * 0. After that, toggleDownload retries only when networkState is 0, and then sets it back to
     * true.
     */
    private boolean downloadAllowed = true;
    /**
     * Fetched once in onCreate and stays null if getLibXfptp throws. For this reason every caller
     * of startDownload and toggleDownload checks it for null before calling.
     */
    protected LibXfptp libXfptp;
    protected Thread workerThread;
    /**
     * Set in onCreate when the launching intent's action is shared_Forward_txt_key. While it is
     * true, a row tap shares the task instead of downloading or playing it.
     */
    private boolean forwardMode = false;

    private  void buildContextMenu(Menu menu, final View v, int position){
        // The inflated menu is used unchanged.
    }

    /**
     * Finds the row, then dispatches on the item id. Each recognised id returns true, and any
     * other id falls through to the superclass. The row index comes from the packed group when the
     * menu info is an expandable-list type. Otherwise positionArg is used, which includes a null
     * menu info, because isInstance(null) is false.
     */
    private boolean handleContextItem(MenuItem item, final int positionArg) {
        final ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        int position;
        int playType;
        int itemId = item.getItemId();
		
        if (ExpandableListView.ExpandableListContextMenuInfo.class.isInstance(menuInfo)) {
            position = ExpandableListView.getPackedPositionGroup(((ExpandableListView.ExpandableListContextMenuInfo) menuInfo).packedPosition);
        } else {
            position = positionArg;
        }

        NetBrowserListAdapter.ListItem mpo = browserAdapter.getItem(position);

        // Play first asks for the download through toggleDownload, then opens the player only if
        // progress is at least 0.06. For example, a row at 0.05 only downloads, while a row at
        // 0.06 plays the file at the path xfptpeh returns, if that path is non-empty.
        if( itemId == R.id.net_list_browser_play){
            if(libXfptp != null){
                String sHash  = mpo.hash;

                toggleDownload( sHash);
                if( mpo.progress >= 0.06f ){
                    String sPath = libXfptp.xfptpeh(sHash, 0);
                    if( sPath.length() > 0 ){
                        VideoPlayerActivity.start(this,  Uri.fromFile(new File( sPath )));
                    }
                }
            }
            return true;
        }else if( itemId == R.id.net_share_qrcode){

            try{
                if(libXfptp != null){
                    String sUrl  = libXfptp.xfptpej(mpo.hash);
                    if( sUrl.length() > 0 ){
                        showQrCode(sUrl);
                    }
                }
            }catch(Exception e){
                LogManager.exception(this, e);
            }
            return true;
        }else if( itemId == R.id.net_list_browser_down ){
            if(libXfptp != null){
                String sHash  = mpo.hash;

                startDownload( sHash);
                playType = libXfptp.xfptpel(sHash);
                if( playType > 1 ){
                    openPlugins(sHash, mpo.title);
                }
            }
            return true;
        }else if( itemId == R.id.net_list_browser_stop ){
            if(libXfptp != null){
                String sHash  = mpo.hash;
                libXfptp.xfptpef(sHash);
            }
            return true;
        }else if( itemId == R.id.net_list_browser_delete ){
            createDeleteDialog(this, browserAdapter.getTitle(position), false, new JalmenixRunnable(browserAdapter.getItem(position)){
                @Override
                public void run(Object arg) {
                    final NetBrowserListAdapter.ListItem m1 = (NetBrowserListAdapter.ListItem) arg;
                    String sHash = m1.hash;
                    removeTask( sHash, 0);
                }
            }).show();
            return true;
        }else if( itemId == R.id.net_list_browser_delete_file ){
            createDeleteDialog(this, browserAdapter.getTitle(position), true, new JalmenixRunnable(browserAdapter.getItem(position)){
                @Override
                public void run(Object arg) {
                    final NetBrowserListAdapter.ListItem m1 = (NetBrowserListAdapter.ListItem) arg;
                    String sHash = m1.hash;
                    removeTask(sHash, 1);
                }
            }).show();
            return true;
        }else if( itemId == R.id.net_download_path ){
            try{
                if(libXfptp != null){
                    String sPath  = libXfptp.xfptpeh(mpo.hash, 0);
                    if( sPath.length() > 0 ){
                        if (Build.VERSION.SDK_INT >= 29) {
                            DocumentHelper.startActivity(this, sPath, 12);
                        }
                    }
                }
            }catch(Exception e){
                LogManager.exception(this, e);
            }
            return true;
        }

        if (loggingEnabled) {
            String lastlogfile = null;
            String filename = lastlogfile + "_" + DateFormat.format("yyyyMMdd_kkmmss", System.currentTimeMillis()) + ".log";
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(filename);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            OutputStreamWriter outputStream = new OutputStreamWriter(fileOutputStream);
            BufferedWriter writer = new BufferedWriter(outputStream);
            try {
                writer.write(lastlogfile);
                writer.newLine();
            } catch (IOException e) {
                e.printStackTrace();
            }finally{
                try {
                    writer.close();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Passes delete_file to xfptpeg and treats only a return of 2 as failure. Any other value
     * removes the hash from the singleton, the media database and the adapter. iRet starts at 0,
     * so without a library the local entries are still removed.
     */
    private void removeTask( final String sHash, int delete_file )
    {
        int iRet = 0;
        if(libXfptp != null){
            iRet = libXfptp.xfptpeg(sHash, delete_file);
        }
        if(iRet != 2){
            LogManager.d("ContentActivity", "xfptpeg OK  :" );
            xfptpInstance.getInstance().removeMedia(sHash);
            MediaDatabase.getInstance().deleteMedia(sHash);

            browserAdapter.removeItem(sHash);
        }else{
            LogManager.d("ContentActivity", "xfptpeg Error AAAAAAAAAAAAA :" );
        }
    }

    /**
     * The positive button runs callback. The negative button has no listener, so it only dismisses
     * the dialog.
     */
    public static AlertDialog createConfirmDialog(final Context context, final String confirmationString, final int titleId,
                                                  final DialogInterface.OnClickListener callback)
    {
        return new AlertDialog.Builder(context).setTitle(titleId).setMessage(confirmationString)
                .setPositiveButton(R.string.ok, callback).setNegativeButton(R.string.cancel, null).create();
    }

    /**
     * The message is confirm_delete formatted with the title. A null action is allowed, and
     * confirming then does nothing beyond closing the dialog.
     */
    public static AlertDialog createDeleteDialog(final Context context, final String mediaTitle, final boolean withFile,
                                                 final JalmenixRunnable action) {
        final int title = withFile ? R.string.n_delete_file : R.string.n_delete;
        final String message = context.getResources().getString(R.string.confirm_delete, mediaTitle);
        return createConfirmDialog(context, message, title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (action != null)
                    action.run();
            }
        });
    }

    /**
     * Holds the activity through WeakHandler. A message that arrives after getOwner returns null
     * is dropped.
     */
    private static class NetWorkActivityHandler extends WeakHandler<NetWorkActivity> {
        public NetWorkActivityHandler(NetWorkActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            NetWorkActivity contentActivity = getOwner();
            if(contentActivity == null) return;
            switch (msg.what) {
                // Message 98 refreshes the list, and every other code is ignored.
                case 98:
                    contentActivity.reloadList();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Added to xfptpInstance in onResume and removed in onPause, so it is attached to the
     * singleton only between those two calls.
     */
    private Handler handler = new NetWorkActivityHandler(this);

    /**
     * A networkState of 0 sends the request straight to xfptpee. Any other value blocks later
     * direct requests and shows WifiTsDialogActivity instead.
     */
    private void startDownload(String sHash) {
        int iMode = xfptpInstance.getInstance().networkState;
        if( iMode == 0 ){
            libXfptp.xfptpee(sHash);
        }else{
            downloadAllowed = false;
            startActivity(new Intent(Application.getInstance(), WifiTsDialogActivity.class));
        }
    }

    /**
     * Example: with networkState at 1, the first call goes through startDownload, which opens the
     * dialog and clears downloadAllowed. A second call while the state is still 1 does nothing.
     * Once the state is 0, xfptpee runs and the flag is restored, so later calls go through
     * startDownload again.
     */
    private void toggleDownload(String sHash) {
        if( downloadAllowed ){
            startDownload(sHash);
        }else{
            int iMode = xfptpInstance.getInstance().networkState;
            if( iMode == 0 ){
                libXfptp.xfptpee(sHash);
                downloadAllowed = true;
            }
        }
    }

    /**
     * An empty list returns before clear, so the adapter keeps its previous rows. The loop runs
     * from the last index down, so a list of A, B, C is added as C, B, A. Each NetMedia is
     * released only after all its fields have been copied into the adapter.
     */
    private void reloadList() {
        List<NetMedia> mediaItemList = xfptpInstance.getInstance().getMediaList();
        if (mediaItemList.isEmpty())
            return;

        browserAdapter.clear();

        for (int i = mediaItemList.size() - 1; i >= 0; i--) {
            final NetMedia m = mediaItemList.get(i);
            browserAdapter.addItem(m.getTitle(), m.getHash(), m.getSpeed(), m.getUploadSpeed(), m.getState(), m.getPeerCount(), m.getProgress(), m.getFileSize());
            m.release();
        }
        // Notified once after every row is added, not once per row.
        browserAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when the library is missing. In forward mode a tap only shares. Otherwise it
     * asks for the download, then opens plugins for a type above 1, or the player when progress is
     * at least 0.06.
     */
    private class NetWorkActivityListItemClickListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(libXfptp == null){
                return;
            }
            NetBrowserListAdapter.ListItem mpo = browserAdapter.getItem(position);
            String sHash  = mpo.hash;

            if (forwardMode) {
                // sHash is reused to hold the string from xfptpej. An empty result shows no
                // dialog.
                sHash = libXfptp.xfptpej(sHash);
                if(sHash.length() > 0){
                    String Txturl = sHash;
                    DialogInterface.OnClickListener shareTxtListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Confirming sends the text to the chat user, clears forward
                                    // mode and closes the screen; cancelling keeps the screen open
                                    // in forward mode.
                                    MessageManager.getInstance().sendMessage(AccountManager.getInstance().getEnabledAccounts().iterator().next(), ChatMoreAdapter.user, Txturl);
                                    forwardMode = false;
                                    NetWorkActivity.this.finish();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    };
                    // The dialog title uses the user's vCard name. If that comes back null or
                    // empty, it falls back to the user's string form.
                    String name = StringUtils.subStringStart(VCardManager.getInstance().getName(ChatMoreAdapter.user.getJid()), "@");
                    if (name == null || name.isEmpty()) name = StringUtils.subStringStart(ChatMoreAdapter.user.toString(), "@");
                    new AlertDialog.Builder(context).setTitle(context.getResources().getString(R.string.send_txt_to) + " " + name)
                            .setMessage(Txturl)
                            .setPositiveButton(context.getResources().getString(R.string.send_log_file), shareTxtListener)
                            .setNegativeButton(context.getResources().getString(R.string.action_cancel), shareTxtListener).show();
                }

                // In forward mode a tap never reaches the download or playback code, even when no
                // dialog was shown.
                return;
            }

            toggleDownload(sHash);

            int playType = libXfptp.xfptpel(sHash);
            if( playType > 1 ) {
                openPlugins(sHash, mpo.title);
            }else{
                if( mpo.progress >= 0.06f ){
                    sHash = libXfptp.xfptpeh(sHash, 0);
                    if( sHash.length() > 0 ){
                        VideoPlayerActivity.start(context, Uri.fromFile(new File(sHash)), false);
                    }
                }
            }
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new NetWorkActivityListItemClickListener();

    /**
     * Before Honeycomb, a long click is simulated so the registered context menu appears instead.
     * Later versions show a popup built from the same menu resource. The popup captures the row
     * position so that handleContextItem receives it directly.
     */
    NetBrowserListAdapter.ContextPopupMenuListener contextMenuListener = new NetBrowserListAdapter.ContextPopupMenuListener() {
        @Override
        @TargetApi(11)
        public void onContextMenuClick(View view, final int position) {
            if (!LibJalmenixUtil.isHoneycombOrLater()) {
                view.performLongClick(); //display the context menu
                return;
            }
            PopupMenu popupMenu = new PopupMenu(context, view);
            MenuInflater inflater = popupMenu.getMenuInflater();
            inflater.inflate(R.menu.net_list_browser, popupMenu.getMenu());
            buildContextMenu(popupMenu.getMenu(), view, position);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return handleContextItem(item, position);
                }
            });
            popupMenu.show();
        }
    };

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Falls back to the superclass when there is no menu info or when handleContextItem
        // returns false.
        return info != null && handleContextItem(item, info.position) || super.onContextItemSelected(item);
    }

    /**
     * On create callback
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.net_work_activity);
        context = this;

        final ListView lv = findViewById(R.id.netlist);
        final Toolbar toolbar = findViewById(R.id.toolbar_default);
        toolbar.setTitle(R.string.nettask);
        toolbar.setNavigationIcon(R.drawable.nav_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetWorkActivity.this.finish();
            }
        });
        BarPainter barPainter = new BarPainter(this, toolbar);
        barPainter.setDefaultColor();

        // The adapter gets the popup listener before being attached, so every row can open its
        // menu.
        browserAdapter = new NetBrowserListAdapter(this, 1);
        browserAdapter.setContextPopupMenuListener(contextMenuListener);

        try{
            libXfptp = xfptpInstance.getLibXfptp();
        }catch( LibXfptpException e){
            e.printStackTrace();
        }

        lv.setAdapter(browserAdapter);

        lv.setOnItemClickListener(itemClickListener);

        // A long press on a row shows the menu built in onCreateContextMenu. Its choices come back
        // through onContextItemSelected.
        registerForContextMenu(lv);

        // This first fill happens before the handler is registered, and onResume reloads once
        // more.
        reloadList();

        visibleState = 2;
        // Recomputed on every create from the launching intent's action, so any other action turns
        // forward mode off.
        if("shared_Forward_txt_key".equals(getIntent().getAction()))//Packet Forward
        {
            forwardMode = true;
        }else{
            forwardMode = false;
        }
/* Log file Save */
        if (loggingEnabled){
            String lastlogfile = null;
            String filename = lastlogfile + "_" + DateFormat.format("yyyyMMdd_kkmmss", System.currentTimeMillis()) + ".log";
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(filename);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            OutputStreamWriter outputStream = new OutputStreamWriter(fileOutputStream);
            BufferedWriter writer = new BufferedWriter(outputStream);
            try {
                writer.write(lastlogfile);
                writer.newLine();
            } catch (IOException e) {
                e.printStackTrace();
            }finally{
                try {
                    writer.close();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Passes the string to QrCodeActivity under the uri_qrcode_share_key extra.
     */
    public void showQrCode(String sUri) {
        Intent intent = new Intent(NetWorkActivity.this, QrCodeActivity.class);
        intent.putExtra("uri_qrcode_share_key", sUri);
        startActivity(intent);
    }

    /**
     * Callers pass the row hash as sUrl. The hash therefore travels as the intent action, and the
     * title goes in the url_list_txt extra.
     */
    public void openPlugins(String sUrl, String sName) {
        Intent intent = new Intent(this, NetWorkPlugins.class);
        intent.setAction(sUrl);
        intent.putExtra("url_list_txt", sName);
        startActivity(intent);
    }

    /**
     * Inflates the same menu as the popup. The position falls back to 0 when the menu info is not
     * AdapterContextMenuInfo.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.net_list_browser, menu);
        int position;
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo)
            position = ((AdapterView.AdapterContextMenuInfo)menuInfo).position;
        else
            position = 0;
        buildContextMenu(menu, v, position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the rows so the adapter holds none after destroy.
        browserAdapter.clear();
        visibleState = 1;
    }

    public void handleUri(String uri) {
    }

    @Override
    public void onPause() {
        super.onPause();
        visibleState = 1;
        // Detached on pause, pairing with the addHandler call in onResume.
        xfptpInstance.getInstance().removeHandler(handler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the reload and the handler registration.
        ContactListActivity.PlayerResume(this);
        visibleState = 2;
        // The list is reloaded before the handler is added again, so it is current before updates
        // are attached.
        reloadList();
        xfptpInstance.getInstance().addHandler(handler);
    }
}
