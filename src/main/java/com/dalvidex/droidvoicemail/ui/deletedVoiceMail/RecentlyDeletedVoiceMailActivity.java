/*
 * Screen that shows the deleted voicemails fragment under a toolbar and navigation drawer, and
 * lets the user switch a multi-select delete mode from the toolbar menu. Each menu action updates
 * the activity's toolbar and the fragment's mode together, passing the activity itself to the
 * fragment. onUpdateSelectedVoiceMailToDelete puts the selected count in the title and enables the
 * confirm button only when the count is above zero. On creation it also asks for READ_CONTACTS if
 * not yet granted and records the outcome in userGrantedPermission.
 */
package com.dalvidex.droidvoicemail.ui.deletedVoiceMail;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialize.util.KeyboardUtil;
import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.WorldVoiceMail;
import com.dalvidex.droidvoicemail.ui.BaseActivity;
import com.dalvidex.droidvoicemail.ui.voiceMail.normalMode.VoiceMailFragment;
import com.dalvidex.droidvoicemail.widget.CustomDrawer;

public class RecentlyDeletedVoiceMailActivity extends BaseActivity implements VoiceMailFragment.VoiceMailFragmentListener {
    Drawer drawer;
    Toolbar toolbar;
    /**
     * Created once in onCreate; the toolbar menu handler assumes it is non-null.
     */
    DeletedVoiceMailsFragment mDeletedVoiceMailsFragment = null;
    /**
     * Holds the back icon removed on entering delete mode so it can be restored on leaving.
     */
    private Drawable navigationIconDrawable;
    /**
     * Format string filled with the selected count through String.format.
     */
    private String countOfSelectedItemToDeleteLabel = WorldVoiceMail.appInstance().getString(R.string.label_selected_item_to_delete);
    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    final int REQUEST_PERMISSION_FLAG = 0;
    private boolean userGrantedPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recently_deleted_voice_mail);
        KeyboardUtil.hideKeyboard(this);

        // Handle Toolbar
        toolbar = findViewById(R.id.toolbar_recently_deleted);

        toolbar.setTitle(getString(R.string.title_recently_deleted_screen));

        // The handler returns false, so the click is not reported as consumed.
        toolbar.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.switchTodeleteMultipleMode) {
                setEnableDeleteMultipleMode(true);
                mDeletedVoiceMailsFragment.setEnableDeleteMultipleMode(true, RecentlyDeletedVoiceMailActivity.this);
            } else if (itemId == R.id.cancelDeleteMultipleMode) {
                setEnableDeleteMultipleMode(false);
                mDeletedVoiceMailsFragment.setEnableDeleteMultipleMode(false, RecentlyDeletedVoiceMailActivity.this);
            } else if (itemId == R.id.confirmDeleteMultiple) {
                // Deletes the selection first, then leaves multi-select mode in both the toolbar
                // and the fragment.
                mDeletedVoiceMailsFragment.executeDeleteMultiple();
                setEnableDeleteMultipleMode(false);
                mDeletedVoiceMailsFragment.setEnableDeleteMultipleMode(false, RecentlyDeletedVoiceMailActivity.this);
            }
            return false;
        });

        drawer = CustomDrawer.INSTANCE.getDrawerBuilder(this, toolbar);

        // Show VoiceMail Fragment
        if (mDeletedVoiceMailsFragment == null) {
            mDeletedVoiceMailsFragment = new DeletedVoiceMailsFragment();
        }
        // The menu must be inflated before setEnableDeleteMultipleMode or the find-item helpers
        // run, since they look items up in toolbar.getMenu().
        toolbar.inflateMenu(R.menu.menu_recently_deleted_voicemail);
        // By default, show deleted voicemails
        goDeletedMode();
        checkingUserGrantedRequiredPermissions();
    }

    private void setEnableDeleteMultipleMode(boolean isEnable) {
        // set visibility of toolbar menu items
        for (int i=0; i<toolbar.getMenu().size(); i++) {
            MenuItem menuItem = toolbar.getMenu().getItem(i);
            if ((menuItem.getItemId() != R.id.confirmDeleteMultiple) &&
                    (menuItem.getItemId() != R.id.cancelDeleteMultipleMode))
                menuItem.setVisible(!isEnable);
            else
                menuItem.setVisible(isEnable);
        }

        // set visibility of back icon
        if (isEnable){
            // Saving only a non-null icon keeps a repeated enable call, made after the icon was
            // cleared, from overwriting the saved icon with null.
            if (toolbar.getNavigationIcon() != null)
                navigationIconDrawable = toolbar.getNavigationIcon();
            toolbar.setNavigationIcon(null);
        }
        else
            toolbar.setNavigationIcon(navigationIconDrawable);

        // set title
        if (isEnable)
            toolbar.setTitle(String.format(countOfSelectedItemToDeleteLabel, 0));
        else
            toolbar.setTitle(getString(R.string.app_name));
    }

    /**
     * The boxed Boolean is unboxed by setVisible, so null would throw.
     */
    void setVisibileDeleteMultipleMenuItem(Boolean isVisibile) {
        toolbar.getMenu().findItem(R.id.switchTodeleteMultipleMode).setVisible(isVisibile);
    }

    /**
     * The icon is switched between white and grey to match the enabled state.
     */
    void setEnableConfirmDeleteButton(Boolean isEnable){
        toolbar.getMenu().findItem(R.id.confirmDeleteMultiple).setEnabled(isEnable);
        if (isEnable)
        toolbar.getMenu().findItem(R.id.confirmDeleteMultiple).setIcon(R.drawable.ic_delete_white_24);
        else
            toolbar.getMenu().findItem(R.id.confirmDeleteMultiple).setIcon(R.drawable.ic_delete_grey_24);
    }

    private void checkingUserGrantedRequiredPermissions() {
        // The request is asynchronous; its result arrives later in onRequestPermissionsResult.
        if (!AreAllPermsAllowed()) {
            ActivityCompat.requestPermissions(RecentlyDeletedVoiceMailActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_PERMISSION_FLAG);
        } else
            userGrantedPermission = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSION_FLAG) {
            // Re-reads the actual permission state rather than grantResults; a denial leaves
            // userGrantedPermission false.
            if (AreAllPermsAllowed()) {
                userGrantedPermission = true;
            }
        }
    }

    boolean AreAllPermsAllowed(){
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    void goDeletedMode() {
        // Replaces whatever fragment is in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, mDeletedVoiceMailsFragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only with the drawer closed does it finish the
        // activity.
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {

            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_recently_deleted_voicemail, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public void onUpdateSelectedVoiceMailToDelete(int selectedCount) {
        // For example, selectedCount 2 formats the title with 2 and enables the white delete icon,
        // while 0 disables it and shows the grey icon.
        toolbar.setTitle(String.format(countOfSelectedItemToDeleteLabel, selectedCount));
        setEnableConfirmDeleteButton(selectedCount > 0);
    }
}
