// Stand-in for Play Games (com.google.android.gms.games.GamesClient): the stand-in shows no
// popups, so the view they would draw over is only kept.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    private View viewForPopups;

    public void setViewForPopups(View view) {
        this.viewForPopups = view;
    }
}
