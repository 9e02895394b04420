package com.google.android.gms.games.leaderboard;

/** Stand-in for Google Play Games' ScoreSubmissionData: a score that was submitted. */
public class ScoreSubmissionData {}
