package com.eltavo.slowlife.ui;

import android.content.Intent;

class WelcomeJumpTask implements Runnable {

	final Welcome activity;

    WelcomeJumpTask(Welcome activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        Intent intent;
        // Chooses the next screen from userId: Home when one is stored, LoginActivity when it is
        // empty. This activity is not finished here.
        if (!"".equals(activity.userId)) {
            intent = new Intent(activity.activity, Home.class);
            activity.startActivity(intent);
        } else {
            intent = new Intent(activity.activity, LoginActivity.class);
            activity.startActivity(intent);
        }

    }
}
