package com.google.android.gms.games.leaderboard;

/** Stand-in for Google Play Games' LeaderboardVariant: the time spans of a board. */
public interface LeaderboardVariant {

    int TIME_SPAN_ALL_TIME = 2;
}
