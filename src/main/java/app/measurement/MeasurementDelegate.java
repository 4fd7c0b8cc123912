/*
 * Implements zzlk by passing each call straight to one zzfb instance: every overridden method
 * hands its arguments over unchanged and returns whatever the zzfb method returns. No state is
 * kept beyond the final delegate reference, so the wrapper adds no checks, caching or ordering of
 * its own. The method names rarely match across the two types, so each override must be read to
 * see which zzfb method it reaches.
 */
package app.measurement;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzfb;
import com.google.android.gms.measurement.internal.zzjp;
import com.google.android.gms.measurement.internal.zzjq;
import com.google.android.gms.measurement.internal.zzlk;

import java.util.List;
import java.util.Map;

/**
 * Forwards every {@link zzlk} call to the wrapped {@link zzfb}.
 */
public final class MeasurementDelegate implements zzlk
{
    /**
     * Assigned once in the constructor and final, so every forwarded call reaches the same zzfb
     * object.
     */
    public final zzfb delegate;

    public MeasurementDelegate(zzfb delegate)
    {
        this.delegate = delegate;
    }

    /**
     * The interface and delegate names differ here: zza reaches zzi, with origin, name and bundle
     * passed in the same order.
     */
    @Override
    public final void zza(String origin, String name, Bundle bundle)
    {
        delegate.zzi(origin, name, bundle);
    }

    @Override
    public final void zzb(String origin, String name, Bundle bundle, long time)
    {
        delegate.zzj(origin, name, bundle, time);
    }

    /**
     * The raw Map from zzC is returned as is, with no copy or wrapping.
     */
    @Override
    public final Map zzd(String origin, String name, boolean flag)
    {
        return delegate.zzC(origin, name, flag);
    }

    @Override
    public final void zze(zzjp handler)
    {
        delegate.zzd(handler);
    }

    @Override
    public final void zzf(zzjq listener)
    {
        delegate.zzf(listener);
    }

    @Override
    public final void zzg(zzjq listener)
    {
        delegate.zzg(listener);
    }

    @Override
    public final String zzh()
    {
        return delegate.zzA();
    }

    /**
     * zzh, zzi, zzj and zzk map to zzA, zzB, zzy and zzx in that order, so the pairing is not
     * alphabetical.
     */
    @Override
    public final String zzi()
    {
        return delegate.zzB();
    }

    @Override
    public final String zzj()
    {
        return delegate.zzy();
    }

    @Override
    public final String zzk()
    {
        return delegate.zzx();
    }

    @Override
    public final long zzl()
    {
        return delegate.zzz();
    }

    @Override
    public final void zzm(String value)
    {
        delegate.zzu(value);
    }

    @Override
    public final void zzn(String value)
    {
        delegate.zzv(value);
    }

    @Override
    public final void zzo(Bundle bundle)
    {
        delegate.zzl(bundle);
    }

    @Override
    public final void zzp(String origin, String name, Bundle bundle)
    {
        delegate.zzm(origin, name, bundle);
    }

    @Override
    public final List zzq(String origin, String name)
    {
        return delegate.zzn(origin, name);
    }

    @Override
    public final int zzr(String name)
    {
        return delegate.zzF(name);
    }

    /**
     * The int argument goes to zzJ unchanged, and its Object result is returned without a cast.
     */
    @Override
    public final Object zzx(int type)
    {
        return delegate.zzJ(type);
    }

}
