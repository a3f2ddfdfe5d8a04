/*
 * Turns a message 0 carrying a PluginInfo into the plugin offer dialog, running on the handler's
 * looper. It stores the info in the manager and asks the package manager whether the plugin's
 * package is already installed. Only when it is not installed does it mark the plugin on, show the
 * dialog, fill the title, content and button texts, and attach DownloadClickListener and
 * CancelClickListener. Both listeners reach the manager through this handler, so the stored info
 * is what a later download click acts on.
 */
package app.plugin.update;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.tv.plugin.TVPluginManager;

public final class PluginDialogHandler extends Handler {

    final TVPluginManager manager;

    public PluginDialogHandler(final TVPluginManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 0: {
                final Bundle bundle = msg.getData();
                if (null != bundle) {
                    // A bundle without extra_info, or one holding another Parcelable type, is
                    // dropped silently.
                    final Parcelable retrieved = bundle.getParcelable("extra_info");
                    if ((null != retrieved) && (retrieved instanceof PluginInfo)) {
                        // The info is stored before the install check, so it stays in the manager
                        // even when the dialog is not shown.
                        TVPluginManager.setDataHolder(this.manager, (PluginInfo) retrieved);
                        PackageInfo packageInfo = null;
                        try {
                            packageInfo = TVPluginManager.getPackageManager(this.manager)
                                    .getPackageInfo(TVPluginManager.getDataHolder(this.manager).packageName, 0);
                        }
                        catch (final PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // only offer the plugin when it is not installed yet
                        if (null == packageInfo) {
                            TVPluginManager.markPluginOn(this.manager);
                            if (null != manager.getDialog()) {
                                this.manager.getDialog().show();
                            }
                            if (null != manager.getTitle()) {
                                final View title = this.manager.getTitle();
                                // Labels are set only when the views are TextViews, while the
                                // click listeners are attached to any view type.
                                if (title instanceof TextView) {
                                    ((TextView) title).setText(
                                            TVPluginManager.getDataHolder(this.manager).title);
                                }
                            }
                            // The content text is passed through setName, not set on a view looked
                            // up here.
                            this.manager.setName(
                                    TVPluginManager.getDataHolder(this.manager).content);
                            if (null != manager.getDownRightNowView()) {
                                final View downRightNowView = this.manager.getDownRightNowView();
                                if (downRightNowView instanceof TextView) {
                                    ((TextView) downRightNowView).setText(
                                            TVPluginManager.getDataHolder(this.manager).downButtonText);
                                }
                                this.manager.getDownRightNowView()
                                        .setOnClickListener(new DownloadClickListener(this));
                            }
                            if (null != manager.getCancelView()) {
                                if (null != TVPluginManager.getButtonClickListener(this.manager)) {
                                    TVPluginManager.getButtonClickListener(this.manager).onCancel();
                                }
                                final View cancelView = this.manager.getCancelView();
                                if (cancelView instanceof TextView) {
                                    ((TextView) cancelView).setText(
                                            TVPluginManager.getDataHolder(this.manager).cancelButtonText);
                                }
                                this.manager.getCancelView()
                                        .setOnClickListener(new CancelClickListener(this));
                            }
                        }
                    }
                }
                break;
            }

            default:
                break;
        }
    }
}
