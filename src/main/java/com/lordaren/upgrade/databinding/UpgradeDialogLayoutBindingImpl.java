/*
 * Concrete binding for the upgrade dialog. It maps the inflated views, watches six observable
 * fields of the view model, and writes their values into the title, the message, the two button
 * labels and the progress bar. A field change reaches onFieldChange, whose handler sets a bit in
 * mDirtyFlags, and the runtime later calls executeBindings, which takes and clears those bits and
 * updates only the matching views. Setting a new view model sets a bit that every group tests, so
 * all six fields are reread and re-registered. Button clicks come back through
 * _internalCallbackOnClick and are forwarded to the current view model.
 */
package com.lordaren.upgrade.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lordaren.upgrade.R;

public class UpgradeDialogLayoutBindingImpl extends UpgradeDialogLayoutBinding implements callback.ClickHandler.Listener {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The two divider lines have ids but no binding expressions, so they are found by id and
        // placed in slots 6 and 7 of the bindings array. The bound views are found through their
        // binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.line_h, 6);
        sViewsWithIds.put(R.id.line_v, 7);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mRootLayout;
    @NonNull
    public final android.widget.ProgressBar mProgressBar;
    @Nullable
    public final android.view.View.OnClickListener mConfirmButtonClickListener;
    @Nullable
    public final android.view.View.OnClickListener mCancelButtonClickListener;

    public UpgradeDialogLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the number of view slots: 0 is the root layout, 1 to 5 are the bound views, and 6
        // and 7 are the divider lines.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public UpgradeDialogLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of observable slots, ids 0 to 5, used by updateRegistration and
        // onFieldChange. The array indexes must match the slots mapBindings filled; for example,
        // slot 4 is the cancel button and slot 1 is the title.
        super(bindingComponent, root, 6
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        // The binding tags were only needed to locate the views, so they are cleared once the
        // fields hold the references.
        this.cancelButton.setTag(null);
        this.confirmButton.setTag(null);
        this.messageText.setTag(null);
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mProgressBar = (android.widget.ProgressBar) bindings[3];
        this.mProgressBar.setTag(null);
        this.titleText.setTag(null);
        // Tags the root with this binding, so a later lookup on the root view returns this
        // instance instead of binding again.
        setRootTag(root);
        // These ids must match the cases in _internalCallbackOnClick: 2 is the confirm button and 1
        // is the cancel button.
        mConfirmButtonClickListener = new callback.ClickHandler(this, 2);
        mCancelButtonClickListener = new callback.ClickHandler(this, 1);
        // Runs after both listeners exist, because the 0x100 bit it sets is what makes
        // executeBindings attach them to the buttons.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x100 alone is in every mask executeBindings tests, so
                // this one bit refreshes every view and sets the click listeners.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means executeBindings has not yet consumed a change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown id returns false, so the caller can tell that the variable does not belong to
        // this layout.
        boolean variableSet = true;
        if (upgrade.BR.viewModel == variableId) {
            setViewModel((model.UpgradeViewModel) variable);
        }
        else if (upgrade.BR.dialogInfo == variableId) {
            setDialogInfo((upgrade.UpgradeInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x40 is in every field mask, so the next pass rereads all six fields from the new view
     * model and moves each registration onto those fields. With null, every registration is
     * dropped and every view gets null or 0.
     */
    @Override
    public void setViewModel(@Nullable model.UpgradeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        // Tells observers of this binding object that the viewModel property changed; this is
        // separate from the view rebind requested next.
        notifyPropertyChanged(upgrade.BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setDialogInfo(@Nullable upgrade.UpgradeInfo DialogInfo) {
        this.mDialogInfo = DialogInfo;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings: 0 title, 1
        // message, 2 visibility, 3 cancel text, 4 confirm text, 5 progress. Returning true asks
        // the runtime to schedule a rebind, and an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onTitleChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onMessageChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onVisibilityChanged((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onCancelTextChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onConfirmTextChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onProgressChanged((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    public final boolean onTitleChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        // Only a whole-object change (BR._all, which ObservableField reports on set) marks the
        // title dirty. Any other property id returns false, so no rebind is scheduled.
        if (fieldId == upgrade.BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onMessageChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelMessage, int fieldId) {
        if (fieldId == upgrade.BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 drives only the progress bar's visibility, not its value.
     */
    public final boolean onVisibilityChanged(androidx.databinding.ObservableField<java.lang.Integer> ViewModelVisibility, int fieldId) {
        if (fieldId == upgrade.BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onCancelTextChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelCancelText, int fieldId) {
        if (fieldId == upgrade.BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onConfirmTextChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelConfirmText, int fieldId) {
        if (fieldId == upgrade.BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 refreshes only the progress value; visibility is handled separately by bit 0x4.
     */
    public final boolean onProgressChanged(androidx.databinding.ObservableField<java.lang.Integer> ViewModelProgress, int fieldId) {
        if (fieldId == upgrade.BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock. A field change that lands while the
        // views update therefore sets a fresh bit and causes another pass, instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelTitleGet = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelVisibility = null;
        java.lang.Integer viewModelVisibilityGet = null;
        boolean viewModelVisibilityShown = false;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelProgress = null;
        java.lang.Integer viewModelProgressGet = null;
        int viewModelProgressValue = 0;
        java.lang.String viewModelCancelTextGet = null;
        // Read once into a local, so the whole pass uses one view model even if setViewModel runs
        // at the same time.
        model.UpgradeViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelTitle = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelMessage = null;
        int progressViewVisibility = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelCancelText = null;
        java.lang.String viewModelMessageGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelConfirmText = null;
        java.lang.String viewModelConfirmTextGet = null;

        // 0x17f covers bits 0x1 to 0x40 and 0x100. For example, a title change alone gives 0x1,
        // which passes this test and 0x141 but not 0x142, so only the title is reread and set.
        if ((dirtyFlags & 0x17fL) != 0) {


            if ((dirtyFlags & 0x141L) != 0) {

                    if (viewModel != null) {
                        viewModelTitle = viewModel.getTitle();
                    }
                    // Registration runs even when the field is null, which drops the listener left
                    // on a field of an earlier view model. Slot 0 must match case 0 in
                    // onFieldChange.
                    updateRegistration(0, viewModelTitle);


                    if (viewModelTitle != null) {
                        viewModelTitleGet = viewModelTitle.get();
                    }
            }
            if ((dirtyFlags & 0x142L) != 0) {

                    if (viewModel != null) {
                        viewModelMessage = viewModel.getMessage();
                    }
                    updateRegistration(1, viewModelMessage);


                    if (viewModelMessage != null) {
                        viewModelMessageGet = viewModelMessage.get();
                    }
            }
            if ((dirtyFlags & 0x144L) != 0) {

                    if (viewModel != null) {
                        viewModelVisibility = viewModel.getVisibility();
                    }
                    updateRegistration(2, viewModelVisibility);


                    if (viewModelVisibility != null) {
                        viewModelVisibilityGet = viewModelVisibility.get();
                    }
                    // the progress bar is shown only while the value is 1
                    viewModelVisibilityShown = androidx.databinding.ViewDataBinding.safeUnbox(viewModelVisibilityGet) == 1;
                if((dirtyFlags & 0x144L) != 0) {
                    if(viewModelVisibilityShown) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                    // Value 1 gives VISIBLE. Values 0 or 2, or a null field (unboxed to 0), give
                    // INVISIBLE, so the bar keeps its space in the layout.
                    progressViewVisibility = ((viewModelVisibilityShown) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            if ((dirtyFlags & 0x148L) != 0) {

                    if (viewModel != null) {
                        viewModelCancelText = viewModel.getCancelText();
                    }
                    updateRegistration(3, viewModelCancelText);


                    if (viewModelCancelText != null) {
                        viewModelCancelTextGet = viewModelCancelText.get();
                    }
            }
            if ((dirtyFlags & 0x150L) != 0) {

                    if (viewModel != null) {
                        viewModelConfirmText = viewModel.getConfirmText();
                    }
                    updateRegistration(4, viewModelConfirmText);


                    if (viewModelConfirmText != null) {
                        viewModelConfirmTextGet = viewModelConfirmText.get();
                    }
            }
            if ((dirtyFlags & 0x160L) != 0) {

                    if (viewModel != null) {
                        viewModelProgress = viewModel.getProgress();
                    }
                    updateRegistration(5, viewModelProgress);


                    if (viewModelProgress != null) {
                        viewModelProgressGet = viewModelProgress.get();
                    }
                    // A null field or a null value becomes 0, so the bar shows no progress instead
                    // of failing on unboxing.
                    viewModelProgressValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelProgressGet);
            }
        }
        // Listeners are attached only on a full invalidation, which the constructor triggers. A
        // later view model change does not need them set again, because each click reads
        // mViewModel when it happens.
        if ((dirtyFlags & 0x100L) != 0) {

            this.cancelButton.setOnClickListener(mCancelButtonClickListener);
            this.confirmButton.setOnClickListener(mConfirmButtonClickListener);
        }
        // Views are written only after all values are gathered, each under the same mask that
        // decided whether to read its value, so a view whose bit is clear keeps its current text.
        if ((dirtyFlags & 0x150L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.confirmButton, viewModelConfirmTextGet);
        }
        if ((dirtyFlags & 0x142L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, viewModelMessageGet);
        }
        if ((dirtyFlags & 0x160L) != 0) {

            this.mProgressBar.setProgress(viewModelProgressValue);
        }
        if ((dirtyFlags & 0x144L) != 0) {

            this.mProgressBar.setVisibility(progressViewVisibility);
        }
        if ((dirtyFlags & 0x148L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cancelButton, viewModelCancelTextGet);
        }
        if ((dirtyFlags & 0x141L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelTitleGet);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The view model is read at click time; with none set, both clicks do nothing.
        model.UpgradeViewModel viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = false;


        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            switch(sourceId) {
                case 2: {
                    androidx.databinding.ObservableField<java.lang.Integer> viewModelVisibility = viewModel.getVisibility();


                    boolean viewModelVisibilityJavaLangObjectNull = false;
                    viewModelVisibilityJavaLangObjectNull = (viewModelVisibility) != (null);
                    if (viewModelVisibilityJavaLangObjectNull) {
                        // Passes the current visibility value, which may be null, to the view
                        // model. If the visibility field itself is null, the click is dropped.
                        viewModel.onConfirm(viewModelVisibility.get());
                    }
                    break;
                }
                case 1: {
                    androidx.databinding.ObservableField<java.lang.Integer> viewModelVisibility = viewModel.getVisibility();


                    boolean viewModelVisibilityJavaLangObjectNull = false;
                    viewModelVisibilityJavaLangObjectNull = (viewModelVisibility) != (null);
                    if (viewModelVisibilityJavaLangObjectNull) {
                        // Cancel receives the same visibility value as confirm; only the method
                        // called differs.
                        viewModel.onCancel(viewModelVisibility.get());
                    }
                    break;
                }
            }
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
