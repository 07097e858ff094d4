/*
 * A framework Fragment that passes its start, stop and destroy callbacks on to the lifecycle
 * object a, and passes trim-memory and low-memory callbacks to c.d once c has been assigned. On
 * attach it looks up the fragment that m holds for the activity's fragment manager. If that is
 * another instance, it adds itself to that fragment's set d. On detach it removes itself again.
 */
package com.bumptech.glide.d;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;

import java.util.HashSet;

@TargetApi(11)
public final class k extends Fragment {
    public final n b = new l(this, (byte) 0);
    // Fragments that registered themselves with this one while attaching.
    private final HashSet<k> d = new HashSet<k>();
    public final a_2 a;
    // Fragment this one registered with in onAttach.
    private k e;
    public com.bumptech.glide.j c;

    @SuppressLint({"ValidFragment"})
    private k(a_2 lifecycle) {
        this.a = lifecycle;
    }

    public k() {
        this(new a_2());
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.e = m.a().a(this.getActivity().getFragmentManager());
        // The lookup may return this same fragment; then nothing is added, but e still points to
        // this instance, so onDetach removes it from its own set.
        if (this.e != this) {
            this.e.d.add(this);
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // e is null if no attach has run since the last detach, because detach clears it.
        if (this.e != null) {
            this.e.d.remove(this);
            this.e = null;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.a.a();
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.a.b();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.a.c();
    }

    @Override
    public final void onTrimMemory(int level) {
        // c may be unassigned; until it is set, memory callbacks are ignored.
        if (this.c != null) {
            this.c.d.a(level);
        }
    }

    @Override
    public final void onLowMemory() {
        if (this.c != null) {
            this.c.d.a();
        }
    }
}
