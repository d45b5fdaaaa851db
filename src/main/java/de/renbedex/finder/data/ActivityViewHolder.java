/*
 * One row of the share-target list: shows an app's icon and label and, on tap, launches that app's
 * activity with an ACTION_SEND intent carrying the share screen's position text and, when set, its
 * QR image Uri. bind must run before a tap, since doShareing reads activityInfo from it. The
 * hosting activity is cast to ActivityShare, so these rows work only inside that screen.
 */
package de.renbedex.finder.data;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.renbedex.finder.activities.ActivityShare;
import de.renbedex.kompass.R;

class ActivityViewHolder extends RecyclerView.ViewHolder {
    Activity activity;
    ImageView imgApp;
    TextView txtAppName;
    PackageManager pm;                // used to read the app name and image
    ActivityInfo activityInfo;
    View itemView;

    ActivityViewHolder(View v, Activity _activity) {
        super(v);
        pm = v.getContext().getPackageManager();
        itemView = v;
        imgApp = itemView.findViewById(R.id.imgShareApp);
        txtAppName = itemView.findViewById(R.id.txtShareAppName);
        itemView.setOnClickListener(onClickSharingApp);
        activity = _activity;
    }

    void bind(ActivityInfo data) {
        imgApp.setImageDrawable(data.loadIcon(pm));
        txtAppName.setText(data.loadLabel(pm));
        activityInfo = data;
    }

    View.OnClickListener onClickSharingApp = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            doShareing();
        }
    };

    void doShareing() {
        Log.d("Action", activityInfo.loadLabel(pm).toString());

        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("*/*");

        // The cast requires the hosting activity to be ActivityShare; the null check only skips
        // sharing when no activity was passed in.
        ActivityShare shareActivity = (ActivityShare) activity;
        if (shareActivity != null) {
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareActivity.position);
            // The stream extra is added only when the checkbox produced a cached QR image.
            if (shareActivity.uriQR != null) {
                sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, shareActivity.uriQR);
            }

            // An explicit component sends the intent straight to the tapped app instead of through
            // a chooser.
            ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
            sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            sendIntent.setComponent(name);

            activity.finish();
            activity.startActivityForResult(sendIntent, 0);
        }
    }
}
