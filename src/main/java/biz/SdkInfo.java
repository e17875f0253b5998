/*
 * Contract for an SDK provider exposing an optional Context and the SDK name.
 */
package biz;

import android.content.Context;

import androidx.annotation.Nullable;

import provider.IProvider;

public interface SdkInfo extends IProvider {

    @Nullable
    Context getContext();

    String getSdkName();
}
