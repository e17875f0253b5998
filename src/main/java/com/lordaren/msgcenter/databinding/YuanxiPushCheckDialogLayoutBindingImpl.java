/*
 * Binds the push check dialog. info feeds three text views and dialog feeds the confirm view's
 * click listener. Each setter sets its own bit and requests a rebind. executeBindings splits the
 * work by bit, so changing one variable does not redo the other variable's views.
 */
package com.lordaren.msgcenter.databinding;

import android.app.Dialog;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotra.lite.BR;
import com.lordaren.msgcenter.R;

import push.check.dialog.PushCheckDialogInfo;

/**
 * Dirty bits: 0x1 info, 0x2 dialog, 0x4 full rebind. Views: root [0], title [1], message [2],
 * confirm [3] (a click dismisses the dialog), avatarList [4] (by id).
 */
public class YuanxiPushCheckDialogLayoutBindingImpl extends YuanxiPushCheckDialogLayoutBinding {
  /**
   * Views that are found by id rather than by binding tag, each mapped to its slot in the bindings
   * array.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // The avatar list goes in slot 4, after the four tagged views in slots 0 to 3.
    sViewsWithIds.put(R.id.avatar_list, 4);
  }

  @NonNull
  public final View mboundView0;

  @NonNull
  public final TextView mboundView1;

  @NonNull
  public final TextView mboundView2;

  @NonNull
  public final TextView mboundView3;

  public long mDirtyFlags = -1L;

  public YuanxiPushCheckDialogLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Five slots: the four tagged views plus the avatar list found by id.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  public YuanxiPushCheckDialogLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 4 becomes the base class's avatarList. Its tag is not cleared below, because it was
    // found by id rather than by a binding tag.
    super(bindingComponent, root, 0, (RecyclerView) bindings[4]);
    this.mboundView0 = (View) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (TextView) bindings[3];
    this.mboundView3.setTag(null);
    // Registers this binding on the root view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The full-rebind bit alone passes both the 0x5 and 0x6 checks, so both the texts and the
        // click listener are set.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Dispatches by variable id to the matching setter; ids other than info and dialog return
    // false.
    if (BR.info == variableId) {
      setInfo((PushCheckDialogInfo) variable);
    } else if (BR.dialog == variableId) {
      setDialog((Dialog) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  public void setInfo(@Nullable PushCheckDialogInfo Info) {
    this.mInfo = Info;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.info);
    super.requestRebind();
  }

  @Override
  public void setDialog(@Nullable Dialog Dialog) {
    this.mDialog = Dialog;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.dialog);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Cleared before any view is written, so a setter that runs meanwhile schedules another
      // pass.
      mDirtyFlags = 0;
    }
    PushCheckDialogInfo info = mInfo;
    Dialog dialog = mDialog;
    // The mask 0x5 covers info and full rebind. For example, setDialog alone yields 0x2, so the
    // texts are skipped and only the listener is replaced.
    if ((dirtyFlags & 0x5L) != 0) {
      TextViewBindingAdapter.setText(this.mboundView1, info != null ? info.getTitle() : null);
      TextViewBindingAdapter.setText(this.mboundView2, info != null ? info.getMessage() : null);
      TextViewBindingAdapter.setText(this.mboundView3, info != null ? info.getConfirmText() : null);
    }
    // The mask 0x6 covers dialog and full rebind, so changing info alone leaves the listener
    // unchanged.
    if ((dirtyFlags & 0x6L) != 0) {
      // The lambda captures the dialog current at this pass. A null dialog removes the listener,
      // and a later setDialog replaces it.
      this.mboundView3.setOnClickListener(dialog != null ? v -> dialog.dismiss() : null);
    }
  }
}
