/*
 * Each getter returns the override field when it is non-null, and otherwise asks the wrapped
 * provider d; e() has no override and always asks d. a, b and c are public, so callers assign
 * overrides directly. g() and clone() make a shallow Object.clone copy, so the copy shares d and
 * every override object with the original.
 */
package com.bumptech.glide.f;

import com.bumptech.glide.load.b.p;

import java.io.File;

/**
 * Wraps another provider; each part that is set here replaces the wrapped provider's part.
 */
public final class a_2<A, T, Z, R> implements f<A, T, Z, R>, Cloneable {
    private final f<A, T, Z, R> d;
    public com.bumptech.glide.load.d<File, Z> a;
    public com.bumptech.glide.load.d<T, Z> b;
    public com.bumptech.glide.load.a_2<T> c;
    private com.bumptech.glide.load.e<Z> e;
    private com.bumptech.glide.load.resource.e.c<Z, R> f;

    public a_2(f<A, T, Z, R> wrapped) {
        this.d = wrapped;
    }

    @Override
    public final p<A, T> e() {
        return this.d.e();
    }

    @Override
    public final com.bumptech.glide.load.d<File, Z> a() {
        // Assigning null to an override restores delegation; for example, with a null, a() returns
        // d.a().
        return this.a != null ? this.a : this.d.a();
    }

    @Override
    public final com.bumptech.glide.load.d<T, Z> b() {
        return this.b != null ? this.b : this.d.b();
    }

    @Override
    public final com.bumptech.glide.load.a_2<T> c() {
        return this.c != null ? this.c : this.d.c();
    }

    @Override
    public final com.bumptech.glide.load.e<Z> d() {
        return this.e != null ? this.e : this.d.d();
    }

    @Override
    public final com.bumptech.glide.load.resource.e.c<Z, R> f() {
        return this.f != null ? this.f : this.d.f();
    }

    public final a_2<A, T, Z, R> g() {
        // The class implements Cloneable, so super.clone() does not throw here; the catch only
        // satisfies the checked exception.
        try {
            return (a_2<A, T, Z, R>) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final Object clone() {
        return g();
    }
}
