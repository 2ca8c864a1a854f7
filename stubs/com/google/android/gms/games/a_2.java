// Stand-in for Play Games services (the short decompiled name of Games): the API, its scope,
// achievements (h) and leaderboards (i). No network: what is sent is kept in the maps below,
// where a run or a test can read it back.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.f;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class a_2 {

    /** Action of the Intent that opens the achievements screen. */
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    /** Action of the Intent that opens a leaderboard screen; the id is in EXTRA_LEADERBOARD_ID. */
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

    /** Best score submitted per leaderboard id. */
    public static final Map<String, Long> SCORES = new ConcurrentHashMap<>();
    /** Steps incremented per achievement id. */
    public static final Map<String, Integer> ACHIEVEMENT_STEPS = new ConcurrentHashMap<>();
    /** Ids of unlocked achievements. */
    public static final Set<String> UNLOCKED = ConcurrentHashMap.newKeySet();

    /** The Games API, to add to a client. */
    public static final com.google.android.gms.common.api.a_2 f =
            new com.google.android.gms.common.api.a_2();
    /** The Games scope, to add to a client. */
    public static final String d = "games";
    /** Achievements. */
    public static final Achievements h = new Achievements();
    /** Leaderboards. */
    public static final com.google.android.gms.games.e.a_2 i = new Leaderboards();

    a_2() {
    }

    public static final class Achievements {

        private Achievements() {
        }

        /** The achievements screen's Intent. */
        public Intent a(f client) {
            return new Intent(ACTION_SHOW_ACHIEVEMENTS);
        }

        /** Increments an achievement by steps. */
        public void b(f client, String id, int steps) {
            // Steps add up without limit in this stub, whereas Play Games stops an incremental
            // achievement at its total and unlocks it then.
            ACHIEVEMENT_STEPS.merge(id, steps, Integer::sum);
        }

        /** Unlocks an achievement. */
        public void c(f client, String id) {
            UNLOCKED.add(id);
        }
    }

    private static final class Leaderboards implements com.google.android.gms.games.e.a_2 {

        /** A leaderboard screen's Intent. */
        @Override
        public Intent b(f client, String id) {
            return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, id);
        }

        /** Submits a score; the leaderboard keeps the best. */
        @Override
        public void a(f client, String id, long score) {
            // Always keeps the larger score, whereas a Play Games leaderboard can be set so that a
            // lower score ranks higher.
            SCORES.merge(id, score, Math::max);
        }
    }
}
