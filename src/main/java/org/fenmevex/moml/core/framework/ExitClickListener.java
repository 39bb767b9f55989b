/*
 * Dialog button handler that closes the screen: it resolves the Android activity behind the given
 * MOMLBaseActivity through the static getActivity call and finishes it.
 */
package org.fenmevex.moml.core.framework;

import android.app.Activity;
import android.content.DialogInterface;

import org.fenmevex.moml.framework.pub.core.MOMLBaseActivity;

public final class ExitClickListener implements DialogInterface.OnClickListener {
    private MOMLBaseActivity activity = null;

    public ExitClickListener(final MOMLBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The which argument is not consulted, so each button that uses this listener exits.
        final Activity act = MOMLBaseActivity.getActivity(activity);
        act.finish();
    }
}
