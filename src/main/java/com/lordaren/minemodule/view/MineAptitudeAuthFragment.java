/*
 * Collects a user's qualification-certification form, loads any saved answers into it, and submits
 * it through an AptitudePresenter. onViewCreated binds the widgets and routes every click to
 * onClick. initData then attaches the presenter and asks it to load, and the presenter answers
 * through the AptitudeView callbacks, which fill optionsData, the picker lists and the saved
 * selections. Each selection dialog stores the chosen option's value in a String field and shows
 * its key as the row subtitle, so the fields, not the rows, hold what gets submitted. Submitting
 * validates first, then either hands a newly picked audio file to the presenter or goes straight
 * to a chained, one-image-at-a-time pass over the proof images that ends in saveAptitude.
 */
package com.lordaren.minemodule.view;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.norravan.mod.widget.BaseFragment;
import com.norravan.mod.widget.KwSettingItem;
import com.norravan.mod.widget.KwTitleBar;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.lordaren.minemodule.R;
import com.lordaren.minemodule.model.AptitudeInfo;
import com.lordaren.minemodule.model.AptitudeOptionsInfo;
import com.lordaren.minemodule.model.CommonInfo;
import com.lordaren.minemodule.model.PickerInfo;
import com.lordaren.minemodule.widget.AddImageView;
import com.lordaren.minemodule.widget.BottomChooseDialog;
import com.lordaren.minemodule.widget.BottomMultipleChooseDialog;

import app.json.GsonProvider;
import app.ui.KeyboardUtil;
import ui.ViewToggle;

import picker.LinkagePicker;

import loading.LoadingDialog;

import app.mine.contract.AptitudeContract;

import mine.AptitudePresenter;

import app.mine.cert.MineRouter;

import app.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the presenter's view and the click listener for every form row; the public fields
 * below are the form state that the callbacks read and write.
 */
public class MineAptitudeAuthFragment extends BaseFragment implements AptitudeContract.AptitudeView, View.OnClickListener {

  /**
   * Created and attached in initData and cleared in onDestroy; it stays null until onViewCreated
   * has run.
   */
  public AptitudePresenter presenter;
  public KwTitleBar titleBar;
  public AddImageView addImageView;
  public KwSettingItem sexItem;
  public KwSettingItem aptitudeItem;//认证范围
  public KwSettingItem tryWorkItem;
  public KwSettingItem audioTypeItem;
  public KwSettingItem directionItem;//擅长方向
  public KwSettingItem deviceTypeItem;
  public KwSettingItem currentSalaryItem;
  public KwSettingItem expectSalaryItem;
  public KwSettingItem experienceItem;

  public EditText introduceEdit;
  public TextView introduceNumText, stateText;

  /**
   * Each dialog is built on its first open with the options loaded at that moment, then reused on
   * later opens.
   */
  public BottomChooseDialog genderDialog;
  public LinkagePicker<PickerInfo> cascadePicker;
  public BottomChooseDialog aptitudeDialog;
  public BottomChooseDialog trainExpDialog;
  public BottomChooseDialog jobNatureDialog;
  public BottomChooseDialog deviceTypeDialog;
  public BottomChooseDialog currentSalaryDialog;
  public BottomChooseDialog expectSalaryDialog;
  public BottomMultipleChooseDialog directionDialog;
  public KwSettingItem renewItem;

  public String aptitude;//资质
  public String gender;//性别
  public String audioPath;//声音作品路径
  public String production;//声音作品
  public String jobNature; //工作性质 audioType
  public String trainExp;//是否有培训经验 experience
  public String frequency;//更新频率
  public String deviceType;//设备 equipment
  /**
   * Option values, not display keys, taken from the salary dialogs or from saved data;
   * validateInput does not require them.
   */
  public String currentSalary;
  public String expectSalary;

  public EditText deviceNameEdit;
  public TextView deviceNameText;

  /**
   * Overwritten from the device-name box by readInputs at submit time, so the box's text replaces
   * anything stored here earlier.
   */
  public String deviceName;

  /**
   * results holds the trimmed introduction text from readInputs; direction holds a JSON array
   * string of the picked directions.
   */
  public String results;
  public String direction;


  /**
   * Two-level choices for the frequency picker, set by showPickerData; still null if that callback
   * has not run when showPickerDialog opens.
   */
  public ArrayList<PickerInfo> firstLevelPickerList;
  public ArrayList<List<PickerInfo>> secondLevelPickerList;

  public AptitudeInfo aptitudeInfo;

  /**
   * Null until showAptitudeOptions runs; each dialog opener checks it, and the list it needs,
   * before building, and only toasts if either is missing.
   */
  public AptitudeOptionsInfo.DataDTO optionsData;
  public FragmentActivity activity;
  /**
   * Remote paths of the proof images, rebuilt from index 0 by uploadImages and written into the
   * record as JSON by saveAptitude.
   */
  public ArrayList<String> proofImages = new ArrayList<>();

  public static MineAptitudeAuthFragment newInstance() {
    return new MineAptitudeAuthFragment();
  }


  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflated without a parent; the root then hides the keyboard on touch, and the reporting
    // collector is told the view exists before it is returned.
    View view = inflater.inflate(R.layout.mine_fragment_aptitude_auth, null);
    KeyboardUtil.bindHideOnTouch(view);
    AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Cached because the dialogs, the picker, the subtitle colour and the permission request all
    // need a context later.
    activity = getActivity();
    titleBar = view.findViewById(R.id.bar);
    addImageView = view.findViewById(R.id.view_add_image);
    sexItem = view.findViewById(R.id.setting_sex);
    tryWorkItem = view.findViewById(R.id.setting_try_work);
    aptitudeItem = view.findViewById(R.id.setting_aptitude);
    audioTypeItem = view.findViewById(R.id.setting_audio_type);
    renewItem = view.findViewById(R.id.setting_renew);
    experienceItem = view.findViewById(R.id.setting_audio_experience);
    deviceTypeItem = view.findViewById(R.id.setting_device_type);
    currentSalaryItem = view.findViewById(R.id.setting_current_salary);
    expectSalaryItem = view.findViewById(R.id.setting_expect_salary);
    directionItem = view.findViewById(R.id.setting_direction);
    introduceEdit = view.findViewById(R.id.ed_aptitude_introduce);
    introduceNumText = view.findViewById(R.id.tv_aptitude_introduce_num);
    stateText = view.findViewById(R.id.tv_state);
    deviceNameEdit = view.findViewById(R.id.et_device_name);
    deviceNameText = view.findViewById(R.id.tv_device_name);

    stateText.setOnClickListener(this);
    sexItem.setOnClickListener(this);
    renewItem.setOnClickListener(this);
    tryWorkItem.setOnClickListener(this);
    aptitudeItem.setOnClickListener(this);
    audioTypeItem.setOnClickListener(this);
    directionItem.setOnClickListener(this);
    deviceTypeItem.setOnClickListener(this);
    expectSalaryItem.setOnClickListener(this);
    currentSalaryItem.setOnClickListener(this);
    experienceItem.setOnClickListener(this);
    // The watcher keeps the counter label in step with the text, and the length filter stops
    // typing past MAX_INTRODUCE_LENGTH.
    introduceEdit.addTextChangedListener(new IntroduceTextWatcher());
    introduceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_INTRODUCE_LENGTH)});

    // initData must run after the views are bound, since the presenter callbacks write straight
    // into them.
    initTitleBar();
    initData();

    MineRouter.setElementId(view, "attestation");
    MineRouter.reportEvent(titleBar.getBackView(), "return");
    MineRouter.reportEvent(stateText, "upload");


  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // presenter is only set in initData, so this guard covers a fragment destroyed before its view
    // was created.
    if (presenter != null) {
      presenter.clear();
    }
  }

  /**
   * Shared by the input filter and the counter text so both use the same limit.
   */
  public static final int MAX_INTRODUCE_LENGTH = 500;

  /**
   * Refreshes the counter on every edit, so 37 characters show "37/500"; the other two hooks do
   * nothing.
   */
  public class IntroduceTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @SuppressLint("")
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      int length = s.length();
      introduceNumText.setText(length + "/" + MAX_INTRODUCE_LENGTH);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

  }

  /**
   * The back icon calls close, which hides the soft keyboard before the base close runs.
   */
  public final void initTitleBar() {
    titleBar.setMainTitle("");
    titleBar.setBackIcon(R.drawable.syrinor_base_back_black);
    titleBar.setBackListener(this::close);
  }

  /**
   * Shows the loading dialog that later callbacks such as showAptitudeInfo, showEmpty and
   * showMessage dismiss. The view is attached before submit so the presenter has somewhere to
   * deliver its results.
   */
  public final void initData() {
    LoadingDialog.show();
    presenter = new AptitudePresenter();
    presenter.attachView(this);
    presenter.submit();
  }

  @Override
  public void showEmpty() {
    // Clears the image picker and ends the loading state; showAptitudeInfo also calls this when no
    // saved images exist.
    if (addImageView != null) {
      addImageView.setImageList(null);
    }
    LoadingDialog.dismiss();
  }

  /**
   * Takes the record's status code. 1 disables every input and the submit label and greys the
   * rows, 3 shows the rejected-and-resubmit label, 2 blanks the label, and any other value shows
   * the upload prompt. For example, status 3 leaves everything editable and only changes the
   * label. Only code 1 calls applyDisabledStyle; the text boxes and the image view are enabled or
   * disabled but not restyled.
   */
  public final void updateViewState(int visibility) {
    addImageView.setEnable(visibility != 1);
    sexItem.setEnabled(visibility != 1);
    directionItem.setEnabled(visibility != 1);
    tryWorkItem.setEnabled(visibility != 1);
    aptitudeItem.setEnabled(visibility != 1);
    audioTypeItem.setEnabled(visibility != 1);
    experienceItem.setEnabled(visibility != 1);
    deviceTypeItem.setEnabled(visibility != 1);
    deviceNameEdit.setEnabled(visibility != 1);

    introduceEdit.setEnabled(visibility != 1);
    renewItem.setEnabled(visibility != 1);
    currentSalaryItem.setEnabled(visibility != 1);
    expectSalaryItem.setEnabled(visibility != 1);
    stateText.setEnabled(visibility != 1);

    if (visibility == 1) {
      stateText.setText("");
      stateText.setBackgroundResource(R.drawable.mine_shape_cccccc_25_bg);

      sexItem.applyDisabledStyle();
      directionItem.applyDisabledStyle();
      tryWorkItem.applyDisabledStyle();
      aptitudeItem.applyDisabledStyle();
      audioTypeItem.applyDisabledStyle();
      experienceItem.applyDisabledStyle();
      deviceTypeItem.applyDisabledStyle();

      renewItem.applyDisabledStyle();
      currentSalaryItem.applyDisabledStyle();
      expectSalaryItem.applyDisabledStyle();

    } else if (visibility == 3) {
      stateText.setText("审核不通过，修改");
      stateText.setBackgroundResource(R.drawable.base_shape_blue_25_bg);

    } else if (visibility == 2) {
      stateText.setText("");
      stateText.setBackgroundResource(R.drawable.base_shape_blue_25_bg);
    } else {
      stateText.setText("完成设置,上传声音");
      stateText.setBackgroundResource(R.drawable.base_shape_blue_25_bg);
    }
  }


  public final void submit() {

    // Runs when the state label is tapped. After validation, a production already on record with
    // no newly picked audio skips straight to the image pass under a loading dialog. Otherwise
    // audioPath goes to presenter.submitField, and showTitle, when it is called back, starts the
    // image pass. For example, a production loaded from saved data with audioPath still null takes
    // the first branch.
    if (validateInput()) {
      readInputs();

      if (!TextUtils.isEmpty(production) && TextUtils.isEmpty(audioPath)) {
        LoadingDialog.show();
        uploadImages(0);

      } else {
        presenter.submitField(audioPath);
      }
    }

  }


  /**
   * Checks in a fixed order and stops at the first gap with that item's toast, so the user sees
   * one missing item at a time. The audio check passes with either a newly picked file or a
   * production already on record. Salary, frequency, introduction and device name are not
   * required.
   */
  public final boolean validateInput() {
    if (TextUtils.isEmpty(gender)) {
      ToastUtils.postTextToast("" + getString(R.string.mine_audio_sex));
      return false;
    }
    if (TextUtils.isEmpty(direction)) {
      ToastUtils.postTextToast("" + getString(R.string.mine_good_at));
      return false;
    }
    if (TextUtils.isEmpty(audioPath) && TextUtils.isEmpty(production)) {
      ToastUtils.postTextToast("" + getString(R.string.mine_try_work));
      return false;
    }

    if (TextUtils.isEmpty(aptitude)) {
      ToastUtils.postTextToast("" + getString(R.string.mine_aptitude));
      return false;
    }

    if (TextUtils.isEmpty(jobNature)) {
      ToastUtils.postTextToast("" + getString(R.string.mine_audio_type));
      return false;
    }
    if (TextUtils.isEmpty(trainExp)) {
      ToastUtils.postTextToast("" + getString(R.string.mine_experience));
      return false;
    }
    if (TextUtils.isEmpty(deviceType)) {
      ToastUtils.postTextToast("" + getString(R.string.mine_equipment));
      return false;
    }
    return true;
  }

  public final void saveAptitude() {
    // Reuses the loaded record when one exists, so properties without a setter call here keep
    // their loaded values. The current form fields overwrite it, and proofImages is stored as a
    // JSON array string before the record goes to the presenter.
    if (aptitudeInfo == null) {
      aptitudeInfo = new AptitudeInfo();
    }

    aptitudeInfo.setGender(gender);
    aptitudeInfo.setDirection(direction);
    aptitudeInfo.setProduction(production);
    aptitudeInfo.setAptitude(aptitude);
    aptitudeInfo.setDeviceType(deviceType);
    aptitudeInfo.setDeviceName(deviceName);

    aptitudeInfo.setJobNature(jobNature);
    aptitudeInfo.setTrainExp(trainExp);
    aptitudeInfo.setCurrentSalary(currentSalary);
    aptitudeInfo.setExpectSalary(expectSalary);
    aptitudeInfo.setResults(results);
    aptitudeInfo.setFrequency(frequency);
    aptitudeInfo.setProve(GsonProvider.getGson().toJson(proofImages));
    presenter.saveAptitude(aptitudeInfo);
  }

  /**
   * Walks the picker's image list one index per call. A path starting with "file" goes to
   * presenter.updateField, and the walk pauses until onItemChanged resumes it at the next index. A
   * path starting with "http" is recorded directly, and any other path is skipped. Past the last
   * index, or when there are no images, saveAptitude runs. For example, with a local path then a
   * remote one: index 0 waits, onItemChanged(0, newPath) records it and calls index 1, the remote
   * path is recorded, and index 2 ends in saveAptitude.
   */
  public final void uploadImages(int currentIndex) {
    // Starting over discards the list from any earlier pass, so a second submit does not append to
    // it.
    if (currentIndex == 0) {
      proofImages = new ArrayList<>();
    }
    if (addImageView != null && addImageView.getImageList().size() > 0 && addImageView.getImageList().size() > currentIndex){
      String imagePath = addImageView.getImageList().get(currentIndex);
      if (!TextUtils.isEmpty(imagePath) && imagePath.startsWith("file")) {
        presenter.updateField(currentIndex, imagePath);
      } else {
        if (imagePath.startsWith("http") || imagePath.startsWith("https")) {
          setProofImage(currentIndex, imagePath);
        }
        uploadImages(currentIndex + 1);
      }
    } else {
      saveAptitude();
    }

  }

  /**
   * Replaces the entry at index when one exists, otherwise appends. A skipped image shifts later
   * entries down: if the path at index 0 was skipped, the image at index 1 is appended at position
   * 0.
   */
  public final void setProofImage(int index, String newPath) {
    if (proofImages.size() > index && proofImages.get(index) != null) {
      proofImages.set(index, newPath);
    } else {
      proofImages.add(newPath);
    }
  }

  /**
   * Shows the text as the row's centre subtitle in the black40 colour; a null row is ignored.
   */
  public final void setItemSubtitle(KwSettingItem item, String value) {
    if (item != null) {
      item.setSubTitleCenter(value);
      item.setSubTitleCenterColor(ContextCompat.getColor(activity, R.color.black40));
    }
  }


  /**
   * Both values are trimmed, so text made only of spaces is stored as an empty string.
   */
  public final void readInputs() {
    results = introduceEdit.getText().toString().trim();
    deviceName = deviceNameEdit.getText().toString().trim();
  }


  public final void hideLoading2() {
    LoadingDialog.dismiss();
  }

  /**
   * Ends loading, then shows a toast.
   */
  @Override
  public void showMessage(String message) {
    hideLoading2();
    ToastUtils.postTextToast("");
  }

  @Override
  public void showAptitudeOptions(AptitudeOptionsInfo.DataDTO dataDTO) {
    // Stores the option lists that the dialogs display; the pick handlers index into these same
    // lists by position.
    optionsData = dataDTO;
  }

  @Override
  public void showAptitudeInfo(AptitudeInfo aptitudeInfo, AptitudeInfo aptitudeField) {
    // Fills the form from loaded data. The selection fields take their values from aptitudeField,
    // while several row subtitles are read from aptitudeInfo, which also becomes the record that
    // saveAptitude later updates. audioPath is not set here, so a saved production alone passes
    // validation and submit.
    LoadingDialog.dismiss();
    this.aptitudeInfo = aptitudeInfo;

    gender = aptitudeField.getGender();
    aptitude = aptitudeField.getAptitude();
    direction = aptitudeField.getDirection();
    jobNature = aptitudeField.getJobNature();
    trainExp = aptitudeField.getTrainExp();
    deviceType = aptitudeField.getDeviceType();
    production = aptitudeField.getProduction();

    setItemSubtitle(sexItem, aptitudeInfo.getGender());
    setItemSubtitle(aptitudeItem, aptitudeInfo.getAptitude());
    if (!TextUtils.isEmpty(aptitudeField.getProduction())) {
      setItemSubtitle(tryWorkItem, "");
    }
    //擅长方向
    setItemSubtitle(directionItem, presenter.stripBrackets(aptitudeField.getDirection()));
    setItemSubtitle(audioTypeItem, aptitudeInfo.getJobNature());
    setItemSubtitle(experienceItem, aptitudeInfo.getTrainExp());
    setItemSubtitle(deviceTypeItem, aptitudeInfo.getDeviceType());
    if (!TextUtils.isEmpty(aptitudeField.getDeviceName())) {
      ViewToggle.showFirst(deviceNameText, deviceNameEdit);
      deviceName = aptitudeField.getDeviceName();
      deviceNameEdit.setText(deviceName);
    }

    // The status text must parse as an int, since Integer.parseInt throws on null or non-numeric
    // text; the fields filled below wait for this call.
    updateViewState(Integer.parseInt(aptitudeField.getStatus()));
    if (!TextUtils.isEmpty(aptitudeField.getResults())) {
      results = aptitudeField.getResults();
      introduceEdit.setText(aptitudeField.getResults());
    }
    if (!TextUtils.isEmpty(aptitudeField.getFrequency())) {
      frequency = aptitudeField.getFrequency();
      setItemSubtitle(renewItem, frequency);
    }
    if (!TextUtils.isEmpty(aptitudeField.getCurrentSalary())) {
      currentSalary = aptitudeField.getCurrentSalary();
      setItemSubtitle(currentSalaryItem, aptitudeInfo.getCurrentSalary());
    }
    if (!TextUtils.isEmpty(aptitudeField.getExpectSalary())) {
      expectSalary = aptitudeField.getExpectSalary();
      setItemSubtitle(expectSalaryItem, aptitudeInfo.getExpectSalary());
    }
    // With no saved images, showEmpty clears the picker and dismisses loading.
    if (aptitudeInfo.getImageList() != null && aptitudeInfo.getImageList().size() > 0) {
      proofImages = aptitudeInfo.getImageList();
      addImageView.setImageList(proofImages);

    } else {
      showEmpty();
    }
  }

  @Override
  public void showTitle(String title) {
    // Records the given title as production and restarts the image pass from index 0, continuing
    // the submit flow.
    production = title;
    uploadImages(0);
  }

  /**
   * 打开音频选择
   */
  public final void pickAudio() {
    // The chosen path arrives in onAudioPicked through the storage permission request made via
    // MineRouter.
    MineRouter.requestStoragePermission(activity, this::onAudioPicked);
  }

  /**
   * An empty path is ignored. Otherwise the row shows the last path segment, so /sdcard/rec/a.mp3
   * shows a.mp3, and the set audioPath sends the next submit through submitField.
   */
  private void onAudioPicked(String audioPath) {
    if (!TextUtils.isEmpty(audioPath)) {
      Uri uri = Uri.parse(audioPath);
      String fileName = uri.getLastPathSegment();
      setItemSubtitle(tryWorkItem, fileName);
      this.audioPath = audioPath;
    }
  }

  /**
   * 显示擅长方向
   */
  public final void showDirectionDialog() {
    if (optionsData != null && optionsData.getDirection() != null) {
      if (directionDialog == null) {
        // Multiple choice, capped at three directions.
        directionDialog = new BottomMultipleChooseDialog.Builder(activity)
            .setTitle("擅长演绎方向")
            .setStyle(300)
            .setMaxCount(3)
            .setItems(optionsData.getDirection())
            .setListener(this::onDirectionPicked)
            .build();
      }
      directionDialog.showDialog();
    } else {
      ToastUtils.postTextToast("");
    }
  }

  /**
   * Serialises the picked items into a JSON array for direction and shows that string on the row
   * after presenter.stripBrackets.
   */
  private void onDirectionPicked(List<?> list) {
    direction = GsonProvider.getGson().toJson(list);
    setItemSubtitle(directionItem, presenter.stripBrackets(direction));
  }

  /**
   * 显示资质
   */
  public final void showAptitudeDialog() {
    if (optionsData != null && optionsData.getAptitude() != null) {
      if (aptitudeDialog == null) {
        aptitudeDialog = new BottomChooseDialog.Builder(activity)
            .setTitle("")
            .setHeight(325)
            .setItems(optionsData.getAptitude())
            .setItemSelectListener(this::onAptitudePicked)
            .build();
      }
      aptitudeDialog.showDialog();
    } else {
      ToastUtils.postTextToast("");
    }
  }

  /**
   * index is a position in optionsData.getAptitude(); the option's value is stored and its key is
   * displayed. The single-choice handlers below follow the same pattern with their own lists.
   */
  private void onAptitudePicked(int index) {
    CommonInfo commonInfo = optionsData.getAptitude().get(index);
    aptitude = commonInfo.getValue();
    setItemSubtitle(aptitudeItem, commonInfo.getKey());
  }

  /**
   * 显示工作性质
   */
  public final void showJobNatureDialog() {
    if (optionsData != null && optionsData.getJobNature() != null) {
      if (jobNatureDialog == null) {
        jobNatureDialog = new BottomChooseDialog.Builder(activity)
            .setHeight(230)
            .setTitle("录音工作性质")
            .setItems(optionsData.getJobNature())
            .setItemSelectListener(this::onJobNaturePicked)
            .build();
      }
      jobNatureDialog.showDialog();
    } else {
      ToastUtils.postTextToast("");
    }
  }

  private void onJobNaturePicked(int index) {
    CommonInfo commonInfo = optionsData.getJobNature().get(index);
    jobNature = commonInfo.getValue();
    setItemSubtitle(audioTypeItem, commonInfo.getKey());
  }

  /**
   * 显示培训经验
   */
  public final void showTrainExpDialog() {
    if (optionsData != null && optionsData.getTrainExp() != null) {
      if (trainExpDialog == null) {
        trainExpDialog = new BottomChooseDialog.Builder(activity)
            .setHeight(230)
            .setTitle("是否有培训经验")
            .setItems(optionsData.getTrainExp())
            .setItemSelectListener(this::onTrainExpPicked)
            .build();
      }
      trainExpDialog.showDialog();
    } else {
      ToastUtils.postTextToast("");
    }
  }

  private void onTrainExpPicked(int index) {
    CommonInfo info = optionsData.getTrainExp().get(index);
    trainExp = info.getValue();
    setItemSubtitle(experienceItem, info.getKey());
  }


  /**
   * 显示设备类型
   */
  public final void showDeviceTypeDialog() {
    if (optionsData != null && optionsData.getDeviceType() != null) {
      if (deviceTypeDialog == null) {
        deviceTypeDialog = new BottomChooseDialog.Builder(activity)
            .setHeight(230)
            .setTitle("是否有专业录音设备")
            .setItems(optionsData.getDeviceType())
            .setItemSelectListener(this::onDeviceTypePicked)
            .build();
      }
      deviceTypeDialog.showDialog();
    } else {
      ToastUtils.postTextToast("");
    }
  }

  /**
   * Value "1" reveals the device-name box; any other value clears deviceName and switches the pair
   * back.
   */
  private void onDeviceTypePicked(int index) {
    CommonInfo info = optionsData.getDeviceType().get(index);
    deviceType = info.getValue();
    String key = info.getKey();
    //选择 "1" 时显示设备名称输入框
    if (deviceType.equals("1")) {
      ViewToggle.showFirst(deviceNameEdit, deviceNameText);
    } else {
      deviceName = "";
      ViewToggle.showSecond(deviceNameEdit, deviceNameText);
    }

    setItemSubtitle(deviceTypeItem, key);
  }

  /**
   * 目前收入
   */
  public final void showCurrentSalaryDialog() {
    if (optionsData != null && optionsData.getCurrentSalary() != null) {
      if (currentSalaryDialog == null) {
        currentSalaryDialog = new BottomChooseDialog.Builder(activity)
            .setHeight(375)
            .setTitle("")
            .setItems(optionsData.getCurrentSalary())
            .setItemSelectListener(this::onCurrentSalaryPicked)
            .build();
      }
      currentSalaryDialog.showDialog();
    } else {
      ToastUtils.postTextToast("");
    }
  }

  private void onCurrentSalaryPicked(int index) {
    CommonInfo info = optionsData.getCurrentSalary().get(index);
    currentSalary = info.getValue();
    setItemSubtitle(currentSalaryItem, info.getKey());
  }

  /**
   * 期望获得工资
   */
  public final void showExpectSalaryDialog() {
    if (optionsData != null && optionsData.getExpectSalary() != null) {
      if (expectSalaryDialog == null) {
        expectSalaryDialog = new BottomChooseDialog.Builder(activity)
            .setHeight(375)
            .setTitle("期望获得薪酬")
            .setItems(optionsData.getExpectSalary())
            .setItemSelectListener(this::onExpectSalaryPicked)
            .build();
      }
      expectSalaryDialog.showDialog();
    } else {
      ToastUtils.postTextToast("");
    }
  }

  private void onExpectSalaryPicked(int index) {
    CommonInfo info = optionsData.getExpectSalary().get(index);
    expectSalary = info.getValue();
    setItemSubtitle(expectSalaryItem, info.getKey());
  }


  public final void showGenderDialog() {
    if (optionsData != null && optionsData.getGender() != null) {
      if (genderDialog == null) {
        genderDialog = new BottomChooseDialog.Builder(activity)
            .setHeight(230)
            .setTitle("")
            .setItems(optionsData.getGender())
            .setItemSelectListener(this::onGenderPicked)
            .build();
      }
      genderDialog.showDialog();
    } else {
      ToastUtils.postTextToast("");
    }
  }

  private void onGenderPicked(int index) {
    // Re-checks the options before indexing.
    if (optionsData != null && optionsData.getGender() != null) {
      CommonInfo info = optionsData.getGender().get(index);
      gender = info.getValue();
      setItemSubtitle(sexItem, info.getKey());
    }
  }

  /**
   * 更新频率
   */
  public final void showPickerDialog() {
    // The guard checks the direction list; the picker itself reads firstLevelPickerList and
    // secondLevelPickerList.
    if (optionsData != null && optionsData.getDirection() != null) {
      if (cascadePicker == null) {
        cascadePicker = new LinkagePicker<>(activity);
      }
      cascadePicker.show(firstLevelPickerList, secondLevelPickerList, new LinkagePicker.OnSelectListener<PickerInfo>() {
        @Override
        public void onSelect(PickerInfo item1, PickerInfo item2) {
          String firstId = item1.getId();
          String secondId = item2.getId();
          // Joined as first id, slash, second id, so ids 2 and 5 give "2/5", which is both saved
          // and shown.
          frequency = firstId + "/" + secondId;
          setItemSubtitle(renewItem, frequency);
        }
      });
    } else {
      ToastUtils.postTextToast("");
    }
  }


  /**
   * Keeps both picker levels for showPickerDialog.
   */
  @Override
  public void showPickerData(ArrayList<PickerInfo> firstLevelPickerList, ArrayList<List<PickerInfo>> secondLevelPickerList) {
    this.firstLevelPickerList = firstLevelPickerList;
    this.secondLevelPickerList = secondLevelPickerList;
  }

  /**
   * Resumes the paused image walk: records the returned path at the same index, then moves on to
   * the next one.
   */
  @Override
  public void onItemChanged(int index, String imagePath) {
    setProofImage(index, imagePath);
    uploadImages(index + 1);
  }

  @Override
  public void showToast(String hint) {
    // Shows a toast and ends loading.
    ToastUtils.postTextToast("");
    hideLoading2();
  }

  @Override
  public void hideLoading() {
    // Ends loading, locks the form as status 1, and sets aptitude status 1 on MineRouter's cert
    // info when that object exists.
    hideLoading2();
    ToastUtils.postTextToast("");
    updateViewState(1);
    if (MineRouter.getCertInfo() != null) {
      MineRouter.getCertInfo().setAptitudeStatus(1);
    }
  }

  @Override
  public void onOptionSelected(int index, String result) {
    // Only ends loading; index and result are not used here.
    hideLoading2();
  }

  @Override
  public void close() {
    // Hides the keyboard for this fragment's view before the base close runs.
    KeyboardUtil.hideKeyboard(getView());
    super.close();
  }

  @Override
  public void onClick(View v) {
    // Dispatches by view identity to the matching dialog or action, with the state label
    // triggering submit; the two collector calls wrap the handling so the click is reported.
    EventCollector.getInstance().onViewClickedBefore(v);
    if (v == sexItem) {
      showGenderDialog();
    } else if (v == tryWorkItem) {
      pickAudio();
    } else if (v == aptitudeItem) {
      showAptitudeDialog();
    } else if (v == audioTypeItem) {
      showJobNatureDialog();
    } else if (v == experienceItem) {
      showTrainExpDialog();
    } else if (v == deviceTypeItem) {
      showDeviceTypeDialog();
    } else if (v == currentSalaryItem) {
      showCurrentSalaryDialog();
    } else if (v == expectSalaryItem) {
      showExpectSalaryDialog();
    } else if (v == renewItem) {
      showPickerDialog();
    } else if (v == directionItem) {
      showDirectionDialog();
    } else if (v == stateText) {
      submit();
    }
    EventCollector.getInstance().onViewClicked(v);
  }
}
