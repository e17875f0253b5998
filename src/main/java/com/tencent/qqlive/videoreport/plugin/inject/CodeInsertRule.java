/*
 * Holds the rule table for a code-insertion step. Each CodeInsertRule pairs a target method, given
 * as a MethodInfo built from a class name, a method name and a list of parameter type names, with
 * a statement string to place before or after that method. Each rule also carries the flags
 * matchChild, matchEmpty and active. A static list built through the nested Builder when the class
 * loads supplies the built-in rules, and getRules hands that same list to callers. Rules can also
 * be filled from a Groovy configuration block: the String constructor makes a named rule with an
 * empty MethodInfo, and the DSL-style methods set its fields. The class itself does no matching or
 * insertion; it only stores what the getters return.
 */
package com.tencent.qqlive.videoreport.plugin.inject;

import com.tencent.qqlive.videoreport.plugin.util.MethodInfo;

import groovy.lang.Closure;

import java.util.ArrayList;
import java.util.Arrays;

import org.gradle.util.ConfigureUtil;

/**
 * A rule is a plain holder of values. Built-in rules come from the Builder, DSL rules from the
 * String constructor plus the one-argument setter methods, and the no-argument getters are what
 * consumers read.
 */
public class CodeInsertRule {
    /**
     * Every prefix constant starts with "{" and ends with ".", so a rule appends a call and a
     * closing "}" to form one braced block. For example, EVENT_COLLECTOR + "onViewClicked($$);}"
     * yields
     * "{com.tencent.qqlive.module.videoreport.collect.EventCollector.getInstance().onViewClicked($$);}".
     * Placeholders such as $0, $1, $$ and $_ stay as literal text for whatever applies the
     * statement.
     */
    public static final String ANDROIDX_FRAGMENT_COLLECTOR = "{com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector.";
    /**
     * The EventCollector, JsInjector and ReportThumbPlayer prefixes end in getInstance(), so the
     * appended call goes through an instance. The three fragment prefixes end at a class name, so
     * their appended call is written in static form.
     */
    public static final String EVENT_COLLECTOR = "{com.tencent.qqlive.module.videoreport.collect.EventCollector.getInstance().";
    public static final String FRAGMENT_COLLECTOR = "{com.tencent.qqlive.module.videoreport.inject.fragment.FragmentCollector.";
    /**
     * Every statement that contains $_ belongs to a rule left at this position: the three fragment
     * onCreateView rules, afterActivityDispatchTouchEvent and thumbplayerGetReportManager.
     * Switching one of them to INSERT_BEFORE changes what its statement refers to.
     */
    public static final int INSERT_AFTER = 1;
    /**
     * Zero and one are the only values insertPosition(String) can store. Both the rule and the
     * Builder default to INSERT_AFTER, so a rule that never sets a position inserts after.
     */
    public static final int INSERT_BEFORE = 0;
    /**
     * Shared by the onProgressChanged and onPageStarted rules for both WebView package families.
     * Those rules insert before, and the onPageStarted ones pass only $1.
     */
    public static final String JS_INJECT = "{com.tencent.qqlive.module.videoreport.inject.webview.jsinject.JsInjector.getInstance().";
    public static final String V4_FRAGMENT_COLLECTOR = "{com.tencent.qqlive.module.videoreport.inject.fragment.V4FragmentCollector.";
    /**
     * Used by the player rules. stop and stopAsync both map to stop($0), and the seekTo(int) and
     * seekTo(int, int) overloads both map to seekTo($0, $1). The rules tell these apart only by
     * their parameter lists.
     */
    public static final String VIDEO_COLLECTOR = "{com.tencent.qqlive.module.videoreport.dtreport.video.playback.ReportThumbPlayer.getInstance().";

    // Each rule names a target method and the statement inserted before or after its body.
    private static ArrayList<CodeInsertRule> codeInsertRules = new ArrayList<>(Arrays.asList(
            new Builder().setName("viewClick").setMethodInfo(new MethodInfo("android.view.View$OnClickListener", "onClick", new ArrayList<>(Arrays.asList("android.view.View")))).setInsertStatement(EVENT_COLLECTOR + "onViewClicked($$);}").build(),
            new Builder().setName("viewClickBefore").setMethodInfo(new MethodInfo("android.view.View$OnClickListener", "onClick", new ArrayList<>(Arrays.asList("android.view.View")))).setInsertPosition(INSERT_BEFORE).setInsertStatement(EVENT_COLLECTOR + "onViewClickedBefore($$);}").build(),
            new Builder().setName("viewLongClick").setMethodInfo(new MethodInfo("android.view.View$OnLongClickListener", "onLongClick", new ArrayList<>(Arrays.asList("android.view.View")))).setInsertStatement(EVENT_COLLECTOR + "onViewLongClicked($$);}").build(),
            new Builder().setName("viewLongClickBefore").setMethodInfo(new MethodInfo("android.view.View$OnLongClickListener", "onLongClick", new ArrayList<>(Arrays.asList("android.view.View")))).setInsertPosition(INSERT_BEFORE).setInsertStatement(EVENT_COLLECTOR + "onViewLongClickedBefore($$);}").build(),
            new Builder().setName("itemClick").setMethodInfo(new MethodInfo("android.widget.AdapterView$OnItemClickListener", "onItemClick", new ArrayList<>(Arrays.asList("android.widget.AdapterView", "android.view.View", "int", "long")))).setInsertStatement(EVENT_COLLECTOR + "onItemClick($$);}").build(),
            new Builder().setName("itemClickBefore").setMethodInfo(new MethodInfo("android.widget.AdapterView$OnItemClickListener", "onItemClick", new ArrayList<>(Arrays.asList("android.widget.AdapterView", "android.view.View", "int", "long")))).setInsertPosition(INSERT_BEFORE).setInsertStatement(EVENT_COLLECTOR + "onItemClickBefore($$);}").build(),
            new Builder().setName("itemLongClick").setMethodInfo(new MethodInfo("android.widget.AdapterView$OnItemLongClickListener", "onItemLongClick", new ArrayList<>(Arrays.asList("android.widget.AdapterView", "android.view.View", "int", "long")))).setInsertStatement(EVENT_COLLECTOR + "onItemLongClick($$);}").build(),
            new Builder().setName("itemLongClickBefore").setMethodInfo(new MethodInfo("android.widget.AdapterView$OnItemLongClickListener", "onItemLongClick", new ArrayList<>(Arrays.asList("android.widget.AdapterView", "android.view.View", "int", "long")))).setInsertPosition(INSERT_BEFORE).setInsertStatement(EVENT_COLLECTOR + "onItemLongClickBefore($$);}").build(),
            new Builder().setName("radioClick").setMethodInfo(new MethodInfo("android.widget.RadioGroup$OnCheckedChangeListener", "onCheckedChanged", new ArrayList<>(Arrays.asList("android.widget.RadioGroup", "int")))).setInsertStatement(EVENT_COLLECTOR + "onRadioGroupChecked($$);}").build(),
            new Builder().setName("radioClickBefore").setMethodInfo(new MethodInfo("android.widget.RadioGroup$OnCheckedChangeListener", "onCheckedChanged", new ArrayList<>(Arrays.asList("android.widget.RadioGroup", "int")))).setInsertPosition(INSERT_BEFORE).setInsertStatement(EVENT_COLLECTOR + "onRadioGroupCheckedBefore($$);}").build(),
            new Builder().setName("compoundClick").setMethodInfo(new MethodInfo("android.widget.CompoundButton$OnCheckedChangeListener", "onCheckedChanged", new ArrayList<>(Arrays.asList("android.widget.CompoundButton", "boolean")))).setInsertStatement(EVENT_COLLECTOR + "onCompoundButtonChecked($$);}").build(),
            new Builder().setName("compoundClickBefore").setMethodInfo(new MethodInfo("android.widget.CompoundButton$OnCheckedChangeListener", "onCheckedChanged", new ArrayList<>(Arrays.asList("android.widget.CompoundButton", "boolean")))).setInsertPosition(INSERT_BEFORE).setInsertStatement(EVENT_COLLECTOR + "onCompoundButtonCheckedBefore($$);}").build(),
            new Builder().setName("keyboardEditorAction").setMethodInfo(new MethodInfo("android.widget.TextView$OnEditorActionListener", "onEditorAction", new ArrayList<>(Arrays.asList("android.widget.TextView", "int", "android.view.KeyEvent")))).setInsertStatement(EVENT_COLLECTOR + "onEditorAction($$);}").build(),
            new Builder().setName("seekBarChange").setMethodInfo(new MethodInfo("android.widget.SeekBar$OnSeekBarChangeListener", "onStopTrackingTouch", new ArrayList<>(Arrays.asList("android.widget.SeekBar")))).setInsertStatement(EVENT_COLLECTOR + "onStopTrackingTouch($$);}").build(),
            new Builder().setName("seekBarChangeBefore").setMethodInfo(new MethodInfo("android.widget.SeekBar$OnSeekBarChangeListener", "onStopTrackingTouch", new ArrayList<>(Arrays.asList("android.widget.SeekBar")))).setInsertPosition(INSERT_BEFORE).setInsertStatement(EVENT_COLLECTOR + "onStopTrackingTouchBefore($$);}").build(),
            new Builder().setName("listViewListScrollChange").setMethodInfo(new MethodInfo("android.widget.AbsListView$OnScrollListener", "onScrollStateChanged", new ArrayList<>(Arrays.asList("android.widget.AbsListView", "int")))).setInsertPosition(INSERT_BEFORE).setMatchEmpty(true).setInsertStatement(EVENT_COLLECTOR + "onListScrollStateChanged($$);}").build(),
            new Builder().setName("listViewHierarchyChangeAddListener").setMethodInfo(new MethodInfo("android.view.ViewGroup$OnHierarchyChangeListener", "onChildViewAdded", new ArrayList<>(Arrays.asList("android.view.View", "android.view.View")))).setMatchEmpty(true).setInsertPosition(INSERT_BEFORE).setInsertStatement(EVENT_COLLECTOR + "onChildViewAdded($$);}").build(),
            new Builder().setName("listViewHierarchyChangeRemoveListener").setMethodInfo(new MethodInfo("android.view.ViewGroup$OnHierarchyChangeListener", "onChildViewRemoved", new ArrayList<>(Arrays.asList("android.view.View", "android.view.View")))).setMatchEmpty(true).setInsertPosition(INSERT_BEFORE).setInsertStatement(EVENT_COLLECTOR + "onChildViewRemoved($$);}").build(),
            new Builder().setName("listBindView").setMethodInfo(new MethodInfo("android.widget.Adapter", "getView", new ArrayList<>(Arrays.asList("int", "android.view.View", "android.view.ViewGroup")))).setInsertStatement(EVENT_COLLECTOR + "onListGetView($$, getItemId($1));}").build(),
            new Builder().setName("fragmentFromSystemFragmentCreateView").setMethodInfo(new MethodInfo("android.app.Fragment", "onCreateView", new ArrayList<>(Arrays.asList("android.view.LayoutInflater", "android.view.ViewGroup", "android.os.Bundle")))).setInsertStatement(FRAGMENT_COLLECTOR + "onFragmentViewCreated($0, $_);}").build(),
            new Builder().setName("fragmentFromV4FragmentV4CreateView").setMethodInfo(new MethodInfo("android.support.v4.app.Fragment", "onCreateView", new ArrayList<>(Arrays.asList("android.view.LayoutInflater", "android.view.ViewGroup", "android.os.Bundle")))).setInsertStatement(V4_FRAGMENT_COLLECTOR + "onV4FragmentViewCreated($0, $_);}").build(),
            new Builder().setName("fragmentFromAndroidXFragmentAndroidXCreateView").setMethodInfo(new MethodInfo("androidx.fragment.app.Fragment", "onCreateView", new ArrayList<>(Arrays.asList("android.view.LayoutInflater", "android.view.ViewGroup", "android.os.Bundle")))).setInsertStatement(ANDROIDX_FRAGMENT_COLLECTOR + "onAndroidXFragmentViewCreated($0, $_);}").build(),
            new Builder().setName("recyclerViewFromV7RecyclerBindView").setMethodInfo(new MethodInfo("android.support.v7.widget.RecyclerView$Adapter", "onBindViewHolder", new ArrayList<>(Arrays.asList("android.support.v7.widget.RecyclerView$ViewHolder", "int")), true)).setInsertStatement(EVENT_COLLECTOR + "onRecyclerBindViewHolder($$, getItemId($2));}").build(),
            new Builder().setName("recyclerBindView2").setMethodInfo(new MethodInfo("android.support.v7.widget.RecyclerView$Adapter", "onBindViewHolder", new ArrayList<>(Arrays.asList("android.support.v7.widget.RecyclerView$ViewHolder", "int", "java.util.List")), true)).setInsertStatement(EVENT_COLLECTOR + "onRecyclerBindViewHolder($$, getItemId($2));}").build(),
            new Builder().setName("recyclerSetAdapter").setMethodInfo(new MethodInfo("android.support.v7.widget.RecyclerView", "setAdapter", new ArrayList<>(Arrays.asList("android.support.v7.widget.RecyclerView$Adapter")))).setInsertStatement(EVENT_COLLECTOR + "onSetRecyclerViewAdapter($0);}").setMatchChild(false).setInsertPosition(INSERT_BEFORE).build(),
            new Builder().setName("layoutManagerScroll").setMethodInfo(new MethodInfo("android.support.v7.widget.RecyclerView$LayoutManager", "scrollToPosition", new ArrayList<>(Arrays.asList("int")))).setInsertStatement(EVENT_COLLECTOR + "onRecyclerViewScrollToPosition($0);}").build(),
            new Builder().setName("layoutManagerScrollOffset").setMethodInfo(new MethodInfo("android.support.v7.widget.RecyclerView$LayoutManager", "scrollToPositionWithOffset", new ArrayList<>(Arrays.asList("int", "int")))).setInsertStatement(EVENT_COLLECTOR + "onRecyclerViewScrollToPositionWithOffset($0);}").build(),
            new Builder().setName("recyclerViewFromAndroidXAndroidxRecyclerBindView").setMethodInfo(new MethodInfo("androidx.recyclerview.widget.RecyclerView$Adapter", "onBindViewHolder", new ArrayList<>(Arrays.asList("androidx.recyclerview.widget.RecyclerView$ViewHolder", "int")), true)).setInsertStatement(EVENT_COLLECTOR + "onRecyclerBindViewHolder($$, getItemId($2));}").build(),
            new Builder().setName("androidxRecyclerBindView2").setMethodInfo(new MethodInfo("androidx.recyclerview.widget.RecyclerView$Adapter", "onBindViewHolder", new ArrayList<>(Arrays.asList("androidx.recyclerview.widget.RecyclerView$ViewHolder", "int", "java.util.List")), true)).setInsertStatement(EVENT_COLLECTOR + "onRecyclerBindViewHolder($$, getItemId($2));}").build(),
            new Builder().setName("androidxRecyclerSetAdapter").setMethodInfo(new MethodInfo("androidx.recyclerview.widget.RecyclerView", "setAdapter", new ArrayList<>(Arrays.asList("androidx.recyclerview.widget.RecyclerView$Adapter")))).setInsertStatement(EVENT_COLLECTOR + "onSetRecyclerViewAdapter($0);}").setMatchChild(false).setInsertPosition(INSERT_BEFORE).build(),
            new Builder().setName("androidxLayoutManagerScroll").setMethodInfo(new MethodInfo("androidx.recyclerview.widget.RecyclerView$LayoutManager", "scrollToPosition", new ArrayList<>(Arrays.asList("int")))).setInsertStatement(EVENT_COLLECTOR + "onRecyclerViewScrollToPosition($0);}").build(),
            new Builder().setName("androidxLayoutManagerScrollOffset").setMethodInfo(new MethodInfo("androidx.recyclerview.widget.RecyclerView$LayoutManager", "scrollToPositionWithOffset", new ArrayList<>(Arrays.asList("int", "int")))).setInsertStatement(EVENT_COLLECTOR + "onRecyclerViewScrollToPositionWithOffset($0);}").build(),
            new Builder().setName("activityConfigurationChanged").setMethodInfo(new MethodInfo("android.app.Activity", "onConfigurationChanged", new ArrayList<>(Arrays.asList("android.content.res.Configuration")))).setInsertStatement(EVENT_COLLECTOR + "onActivityConfigurationChanged($0, $1);}").build(),
            new Builder().setName("beforeActivityDispatchTouchEvent").setMethodInfo(new MethodInfo("android.app.Activity", "dispatchTouchEvent", new ArrayList<>(Arrays.asList("android.view.MotionEvent")))).setInsertPosition(INSERT_BEFORE).setInsertStatement(EVENT_COLLECTOR + "onActivityDispatchTouchEvent($0, $1, false, true);}").build(),
            new Builder().setName("afterActivityDispatchTouchEvent").setMethodInfo(new MethodInfo("android.app.Activity", "dispatchTouchEvent", new ArrayList<>(Arrays.asList("android.view.MotionEvent")))).setInsertPosition(INSERT_AFTER).setInsertStatement(EVENT_COLLECTOR + "onActivityDispatchTouchEvent($0, $1, $_, false);}").build(),
            new Builder().setName("viewPagerFromV4ViewpagerSetAdapter").setMethodInfo(new MethodInfo("android.support.v4.view.ViewPager", "setAdapter", new ArrayList<>(Arrays.asList("android.support.v4.view.PagerAdapter")))).setInsertPosition(INSERT_BEFORE).setMatchChild(false).setInsertStatement(EVENT_COLLECTOR + "onSetViewPagerAdapter($0);}").build(),
            new Builder().setName("viewPagerFromAndroidXAndroidxViewpagerSetAdapter").setMethodInfo(new MethodInfo("androidx.viewpager.widget.ViewPager", "setAdapter", new ArrayList<>(Arrays.asList("androidx.viewpager.widget.PagerAdapter")))).setInsertPosition(INSERT_BEFORE).setMatchChild(false).setInsertStatement(EVENT_COLLECTOR + "onSetViewPagerAdapter($0);}").build(),
            new Builder().setName("app实现了OnProgressChanged方法JsProgressChanged").setMethodInfo(new MethodInfo("android.webkit.WebChromeClient", "onProgressChanged", new ArrayList<>(Arrays.asList("android.webkit.WebView", "int")))).setInsertPosition(INSERT_BEFORE).setInsertStatement(JS_INJECT + "onProgressChanged($$);}").build(),
            new Builder().setName("jsPageStart").setMethodInfo(new MethodInfo("android.webkit.WebViewClient", "onPageStarted", new ArrayList<>(Arrays.asList("android.webkit.WebView", "java.lang.String", "android.graphics.Bitmap")))).setInsertPosition(INSERT_BEFORE).setInsertStatement(JS_INJECT + "onPageStarted($1);}").build(),
            new Builder().setName("x5CoreJsProgressChanged").setMethodInfo(new MethodInfo("com.tencent.smtt.sdk.WebChromeClient", "onProgressChanged", new ArrayList<>(Arrays.asList("com.tencent.smtt.sdk.WebView", "int")))).setInsertPosition(INSERT_BEFORE).setInsertStatement(JS_INJECT + "onProgressChanged($$);}").build(),
            new Builder().setName("x5CoreJsPageStart").setMethodInfo(new MethodInfo("com.tencent.smtt.sdk.WebViewClient", "onPageStarted", new ArrayList<>(Arrays.asList("com.tencent.smtt.sdk.WebView", "java.lang.String", "android.graphics.Bitmap")))).setInsertPosition(INSERT_BEFORE).setInsertStatement(JS_INJECT + "onPageStarted($1);}").build(),
            new Builder().setName("thumbplayerStart").setMethodInfo(new MethodInfo("com.tencent.thumbplayer.api.ITPPlayer", "start", new ArrayList<>())).setInsertPosition(INSERT_BEFORE).setInsertStatement(VIDEO_COLLECTOR + "start($0);}").build(),
            new Builder().setName("thumbplayerPause").setMethodInfo(new MethodInfo("com.tencent.thumbplayer.api.ITPPlayer", "pause", new ArrayList<>())).setInsertPosition(INSERT_BEFORE).setInsertStatement(VIDEO_COLLECTOR + "pause($0);}").build(),
            new Builder().setName("thumbplayerStop").setMethodInfo(new MethodInfo("com.tencent.thumbplayer.api.ITPPlayer", "stop", new ArrayList<>())).setInsertPosition(INSERT_BEFORE).setInsertStatement(VIDEO_COLLECTOR + "stop($0);}").build(),
            new Builder().setName("thumbplayerStopasync").setMethodInfo(new MethodInfo("com.tencent.thumbplayer.api.ITPPlayer", "stopAsync", new ArrayList<>())).setInsertPosition(INSERT_BEFORE).setInsertStatement(VIDEO_COLLECTOR + "stop($0);}").build(),
            new Builder().setName("thumbplayerReset").setMethodInfo(new MethodInfo("com.tencent.thumbplayer.api.ITPPlayer", "reset", new ArrayList<>())).setInsertPosition(INSERT_BEFORE).setInsertStatement(VIDEO_COLLECTOR + "reset($0);}").build(),
            new Builder().setName("thumbplayerRelease").setMethodInfo(new MethodInfo("com.tencent.thumbplayer.api.ITPPlayer", "release", new ArrayList<>())).setInsertPosition(INSERT_AFTER).setInsertStatement(VIDEO_COLLECTOR + "release($0);}").build(),
            new Builder().setName("thumbplayerLoopback").setMethodInfo(new MethodInfo("com.tencent.thumbplayer.api.ITPPlayer", "setLoopback", new ArrayList<>(Arrays.asList("boolean", "long", "long")))).setInsertPosition(INSERT_BEFORE).setInsertStatement(VIDEO_COLLECTOR + "setLoopback($0,$$);}").build(),
            new Builder().setName("thumbplayerSeekTo").setMethodInfo(new MethodInfo("com.tencent.thumbplayer.api.ITPPlayer", "seekTo", new ArrayList<>(Arrays.asList("int")))).setInsertPosition(INSERT_BEFORE).setInsertStatement(VIDEO_COLLECTOR + "seekTo($0, $1);}").build(),
            new Builder().setName("thumbplayerSeekTo2").setMethodInfo(new MethodInfo("com.tencent.thumbplayer.api.ITPPlayer", "seekTo", new ArrayList<>(Arrays.asList("int", "int")))).setInsertPosition(INSERT_BEFORE).setInsertStatement(VIDEO_COLLECTOR + "seekTo($0, $1);}").build(),
            new Builder().setName("setPlaySpeedRatio").setMethodInfo(new MethodInfo("com.tencent.thumbplayer.api.ITPPlayer", "setPlaySpeedRatio", new ArrayList<>(Arrays.asList("float")))).setInsertPosition(INSERT_BEFORE).setInsertStatement(VIDEO_COLLECTOR + "setPlaySpeedRatio($0, $1);}").build(),
            new Builder().setName("thumbplayerSetPlayerOptionalParam").setMethodInfo(new MethodInfo("com.tencent.thumbplayer.api.ITPPlayer", "setPlayerOptionalParam", new ArrayList<>(Arrays.asList("com.tencent.thumbplayer.api.TPOptionalParam")))).setInsertPosition(INSERT_BEFORE).setInsertStatement(VIDEO_COLLECTOR + "setPlayerOptionalParam($0, $1);}").build(),
            new Builder().setName("thumbplayerOninfo").setMethodInfo(new MethodInfo("com.tencent.thumbplayer.api.ITPPlayerListener$IOnInfoListener", "onInfo", new ArrayList<>(Arrays.asList("com.tencent.thumbplayer.api.ITPPlayer", "int", "long", "long", "java.lang.Object")))).setInsertPosition(INSERT_BEFORE).setInsertStatement(VIDEO_COLLECTOR + "onInfo($1,$2,$3,$4);}").build(),
            new Builder().setName("thumbplayerOnerror").setMethodInfo(new MethodInfo("com.tencent.thumbplayer.api.ITPPlayerListener$IOnErrorListener", "onError", new ArrayList<>(Arrays.asList("com.tencent.thumbplayer.api.ITPPlayer", "int", "int", "long", "long")))).setInsertPosition(INSERT_BEFORE).setInsertStatement(VIDEO_COLLECTOR + "onError($1,$2,$3);}").build(),
            new Builder().setName("thumbplayerOncompletion").setMethodInfo(new MethodInfo("com.tencent.thumbplayer.api.ITPPlayerListener$IOnCompletionListener", "onCompletion", new ArrayList<>(Arrays.asList("com.tencent.thumbplayer.api.ITPPlayer")))).setInsertPosition(INSERT_BEFORE).setInsertStatement(VIDEO_COLLECTOR + "onCompletion($1);}").build(),
            new Builder().setName("thumbplayerOnprepared").setMethodInfo(new MethodInfo("com.tencent.thumbplayer.api.ITPPlayerListener$IOnPreparedListener", "onPrepared", new ArrayList<>(Arrays.asList("com.tencent.thumbplayer.api.ITPPlayer")))).setInsertPosition(INSERT_BEFORE).setInsertStatement(VIDEO_COLLECTOR + "onPrepared($1);}").build(),
            new Builder().setName("thumbplayerGetReportManager").setMethodInfo(new MethodInfo("com.tencent.thumbplayer.api.ITPPlayer", "getReportManager", new ArrayList<>())).setInsertPosition(INSERT_AFTER).setInsertStatement(VIDEO_COLLECTOR + "getReportManager($0,$_);}").build(),
            new Builder().setName("thumbplayerSetReportInfo").setMethodInfo(new MethodInfo("com.tencent.thumbplayer.api.report.ITPBusinessReportManager", "setReportInfoGetter", new ArrayList<>(Arrays.asList("com.tencent.thumbplayer.api.report.TPDefaultReportInfo")))).setInsertPosition(INSERT_BEFORE).setInsertStatement(VIDEO_COLLECTOR + "setReportInfo($0,$1);}").build(),
            new Builder().setName("injectHookSuccess").setMethodInfo(new MethodInfo("com.tencent.qqlive.module.videoreport.inject.InjectHelper", "isInjectSuccess", new ArrayList<>())).setInsertPosition(INSERT_BEFORE).setInsertStatement("sInjectSuccess = true;").build()));

    /**
     * Stays "undefine" only if neither the Builder nor the String constructor supplies a name.
     * Nothing here checks that names are unique.
     */
    private String name = "undefine";
    /**
     * Holds INSERT_BEFORE or INSERT_AFTER when set through the String overload. The int overload
     * and Builder.setInsertPosition store any int unchecked.
     */
    private int mInsertPosition = INSERT_AFTER;
    /**
     * Empty until statement(...) is called for a rule made by the String constructor. The Builder
     * path copies the builder's value, which also defaults to "".
     */
    private String mInsertStatement = "";
    /**
     * Defaults to true. Among the built-in rules only the RecyclerView and ViewPager setAdapter
     * rules turn it off.
     */
    private boolean mMatchChild = true;
    /**
     * Defaults to false. Among the built-in rules only the AbsListView scroll-state rule and the
     * two OnHierarchyChangeListener rules turn it on, and all three also insert before.
     */
    private boolean mMatchEmpty = false;
    /**
     * Defaults to true everywhere. No built-in rule calls setActive, so only active(false) can
     * turn a rule off.
     */
    private boolean mActive = true;
    /**
     * Final, so it is assigned once per constructor. The closure-based methodInfo(...) edits this
     * object in place rather than replacing it.
     */
    private final MethodInfo mMethodInfo;

    /**
     * Copies each builder value in turn, overriding the field initializers. The MethodInfo
     * reference is assigned, not cloned, so the builder and the rule share one MethodInfo object.
     * Later builder setter calls do not reach an already built rule's other fields.
     */
    public CodeInsertRule(Builder builder) {
        this.name = builder.getName();
        this.mMethodInfo = builder.getMethodInfo();
        this.mInsertPosition = builder.getInsertPosition();
        this.mInsertStatement = builder.getInsertStatement();
        this.mMatchChild = builder.getMatchChild();
        this.mMatchEmpty = builder.getMatchEmpty();
        this.mActive = builder.getActive();
    }

    /**
     * DSL entry point. Only the name and a fresh empty MethodInfo are set here, so position,
     * statement and flags keep their field defaults (after, "", true, false, true) until the DSL
     * methods change them.
     */
    public CodeInsertRule(String name) {
        this.name = name;
        this.mMethodInfo = new MethodInfo();
    }

    /**
     * Returns the static list itself, not a copy. A change made through a returned rule, such as
     * active(false), is therefore seen by every later caller in the same class loader. The list
     * order is the order the rules were written, and many hooks appear twice on the same
     * MethodInfo: once at the default after position and once as a "...Before" rule with
     * INSERT_BEFORE.
     */
    public static Iterable<CodeInsertRule> getRules() {
        return codeInsertRules;
    }

    /**
     * Returns the stored name as is; it may be "undefine".
     */
    public String name() {
        return this.name;
    }

    /**
     * Gradle's ConfigureUtil.configure runs the closure with this rule's MethodInfo as its
     * delegate and returns that same object. Properties set in the block land on mMethodInfo.
     */
    public Object methodInfo(Closure<MethodInfo> closure) {
        return ConfigureUtil.configure(closure, this.mMethodInfo);
    }

    /**
     * The comparison is exact and case-sensitive, and calling equals on the literal makes null
     * safe. "before" stores 0, while "after", "BEFORE", "" or null all store 1. The assignment's
     * value is returned boxed as an Integer.
     */
    public Object insertPosition(String insertPosition) {
        if ("before".equals(insertPosition)) {
            return this.mInsertPosition = INSERT_BEFORE;
        }
        return this.mInsertPosition = INSERT_AFTER;
    }

    /**
     * Stores the int without checking it, so a value such as 5 is kept as is. Returns the argument
     * boxed so the DSL call has a value.
     */
    public Object insertPosition(int insertPosition) {
        this.mInsertPosition = insertPosition;
        return insertPosition;
    }

    /**
     * Replaces any earlier statement; the last call wins. The text is kept verbatim with no brace
     * or placeholder checks, and the argument is returned.
     */
    public Object statement(String statement) {
        this.mInsertStatement = statement;
        return statement;
    }

    /**
     * Setter form used by the DSL; the no-argument overload below reads the value back. Returns
     * the Boolean it stored.
     */
    public Object matchChild(boolean matchChild) {
        this.mMatchChild = matchChild;
        return matchChild;
    }

    /**
     * Setter form for matchEmpty, returning the stored Boolean. Its getter is the no-argument
     * overload further down.
     */
    public Object matchEmpty(boolean matchEmpty) {
        this.mMatchEmpty = matchEmpty;
        return matchEmpty;
    }

    /**
     * Getter overload. Java picks this or the setter by argument count, so matchChild() reads and
     * matchChild(x) writes.
     */
    public boolean matchChild() {
        return this.mMatchChild;
    }

    /**
     * Getter overload for mMatchEmpty, chosen over the setter because it takes no argument.
     */
    public boolean matchEmpty() {
        return this.mMatchEmpty;
    }

    /**
     * The only way after construction to turn a rule off or back on. Because getRules shares the
     * list, this affects every holder of the rule.
     */
    public Object active(boolean active) {
        this.mActive = active;
        return active;
    }

    /**
     * Reports the flag only. Nothing in this class skips inactive rules; any such filtering is up
     * to the reader of the rules.
     */
    public boolean isActive() {
        return this.mActive;
    }

    /**
     * Returns the live MethodInfo object, so changes made through it alter this rule.
     */
    public MethodInfo getMethodInfo() {
        return this.mMethodInfo;
    }

    /**
     * Returns the stored int, normally INSERT_BEFORE (0) or INSERT_AFTER (1), but any int stored
     * by the int setters comes back unchanged.
     */
    public int getInsertPosition() {
        return this.mInsertPosition;
    }

    /**
     * Returns the statement text verbatim, "" if none was set.
     */
    public String getInsertStatement() {
        return this.mInsertStatement;
    }

    /**
     * Fluent builder used for the built-in table. Each setter returns this, so calls chain in any
     * order, and build() reads the final values. For example, recyclerSetAdapter sets its
     * statement before matchChild and position, and gets the same rule as the reverse order.
     */
    public static class Builder {
        /**
         * Has no initializer, so it stays null unless setMethodInfo is called. Every built-in rule
         * calls it.
         */
        private MethodInfo mMethodInfo;
        /**
         * Same "undefine" default as the rule's own field, so an unnamed built rule and an unnamed
         * DSL rule read alike.
         */
        private String mName = "undefine";
        /**
         * Defaults to INSERT_AFTER. Rules such as viewClick that never call setInsertPosition
         * therefore insert after.
         */
        private int mInsertPosition = INSERT_AFTER;
        private String mInsertStatement = "";
        private boolean mMatchChild = true;
        private boolean mMatchEmpty = false;
        private boolean mActive = true;

        public Builder() {
        }

        /**
         * May be called more than once. Each call yields a new rule holding the builder's current
         * values and the same MethodInfo reference.
         */
        public CodeInsertRule build() {
            return new CodeInsertRule(this);
        }

        /**
         * Read once by the rule constructor; no other code here calls it.
         */
        public String getName() {
            return this.mName;
        }

        public MethodInfo getMethodInfo() {
            return this.mMethodInfo;
        }

        public boolean getActive() {
            return this.mActive;
        }

        public int getInsertPosition() {
            return this.mInsertPosition;
        }

        public String getInsertStatement() {
            return this.mInsertStatement;
        }

        public boolean getMatchChild() {
            return this.mMatchChild;
        }

        public boolean getMatchEmpty() {
            return this.mMatchEmpty;
        }

        /**
         * Chainable. The last value set before build() is the one copied.
         */
        public Builder setActive(boolean active) {
            this.mActive = active;
            return this;
        }

        /**
         * No range check, so values other than 0 and 1 pass through to the rule.
         */
        public Builder setInsertPosition(int insertPosition) {
            this.mInsertPosition = insertPosition;
            return this;
        }

        /**
         * Stores the text verbatim. Built-in statements mostly end in "}" to close the brace
         * opened by a prefix constant; injectHookSuccess uses a bare assignment with no prefix.
         */
        public Builder setInsertStatement(String insertStatement) {
            this.mInsertStatement = insertStatement;
            return this;
        }

        /**
         * Chainable setter. The built-in rules call it only with false, on the setAdapter rules.
         */
        public Builder setMatchChild(boolean matchChild) {
            this.mMatchChild = matchChild;
            return this;
        }

        /**
         * Chainable setter. The built-in rules call it only with true, on the list scroll and
         * hierarchy-change rules.
         */
        public Builder setMatchEmpty(boolean matchEmpty) {
            this.mMatchEmpty = matchEmpty;
            return this;
        }

        /**
         * Replaces the reference; build() passes this same object into the rule. Overloaded
         * targets such as the two onBindViewHolder forms are told apart only by the parameter list
         * in their MethodInfo.
         */
        public Builder setMethodInfo(MethodInfo methodInfo) {
            this.mMethodInfo = methodInfo;
            return this;
        }

        /**
         * Chainable setter for the label that name() later returns.
         */
        public Builder setName(String name) {
            this.mName = name;
            return this;
        }
    }
}
