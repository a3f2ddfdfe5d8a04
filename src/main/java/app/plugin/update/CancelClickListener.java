/*
 * Closes the plugin offer dialog when its cancel view is clicked, and does nothing if the manager
 * currently holds no dialog.
 */
package app.plugin.update;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    private final PluginDialogHandler handler;

    CancelClickListener(final PluginDialogHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(final View view) {
        if (null != this.handler.manager.getDialog()) {
            this.handler.manager.getDialog().dismiss();
        }
    }

}
