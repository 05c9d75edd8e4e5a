/*
 * Captures a context and a hash map so that the static ContextMapLoader.load can run later, on
 * whatever thread invokes call, which returns its result.
 */
package app.cache.loader;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.Callable;

final class ContextMapCallable
        implements Callable
{
    final HashMap values;
    final Context context;
    ContextMapCallable( ContextMapLoader loader,Context tcontext, HashMap tvalues){
        context=tcontext;
        values=tvalues;
    }
    @Override
    public final Object call(){
        return ContextMapLoader.load( context,values);
    }
}
