/*
 * Holds thirteen fixed rules, one AFTER and one BEFORE variant for each listener except
 * EDITOR_ACTION, which has only AFTER. A rule matches a lambda when its interface descriptor and
 * name match and the implementation method's descriptor ends with interfaceParam. The statement is
 * then filled with one parameter number per "%d", so paramSize equals the count of "%d" in it: 1
 * for clicks, 4 for item clicks, 2 for check changes and 3 for editor actions.
 */
package com.tencent.qqlive.videoreport.plugin.inject;

import static com.tencent.qqlive.videoreport.plugin.inject.CodeInsertRule.EVENT_COLLECTOR;
import static com.tencent.qqlive.videoreport.plugin.inject.CodeInsertRule.INSERT_AFTER;
import static com.tencent.qqlive.videoreport.plugin.inject.CodeInsertRule.INSERT_BEFORE;

/**
 * The listener rules of CodeInsertRule for listeners written as lambdas or method references.
 * The interface is matched against the end of the invokedynamic descriptor, the parameters
 * against the end of the implementation method's descriptor (captured values come first there),
 * and each "%d" of the statement becomes the index of one of the last paramSize parameters.
 */
public enum LambdaInsertRule {
    /**
     * With one captured String before the View, the implementation descriptor is
     * (Ljava/lang/String;Landroid/view/View;)V; it ends with this interfaceParam, and the View is
     * javassist's $2.
     */
    VIEW_CLICK("Landroid/view/View$OnClickListener;", "Landroid/view/View;)V", "onClick", 1,
            EVENT_COLLECTOR + "onViewClicked($%d);}", INSERT_AFTER),
    VIEW_CLICK_BEFORE("Landroid/view/View$OnClickListener;", "Landroid/view/View;)V", "onClick", 1,
            EVENT_COLLECTOR + "onViewClickedBefore($%d);}", INSERT_BEFORE),
    VIEW_LONG_CLICK("Landroid/view/View$OnLongClickListener;", "Landroid/view/View;)Z", "onLongClick", 1,
            EVENT_COLLECTOR + "onViewLongClicked($%d);}", INSERT_AFTER),
    VIEW_LONG_CLICK_BEFORE("Landroid/view/View$OnLongClickListener;", "Landroid/view/View;)Z", "onLongClick", 1,
            EVENT_COLLECTOR + "onViewLongClickedBefore($%d);}", INSERT_BEFORE),
    /**
     * Four parameters: AdapterView, View, int position and J, a long id.
     */
    ITEM_CLICK("Landroid/widget/AdapterView$OnItemClickListener;", "Landroid/widget/AdapterView;Landroid/view/View;IJ)V",
            "onItemClick", 4, EVENT_COLLECTOR + "onItemClick($%d,$%d,$%d,$%d);}", INSERT_AFTER),
    ITEM_CLICK_BEFORE("Landroid/widget/AdapterView$OnItemClickListener;", "Landroid/widget/AdapterView;Landroid/view/View;IJ)V",
            "onItemClick", 4, EVENT_COLLECTOR + "onItemClickBefore($%d,$%d,$%d,$%d);}", INSERT_BEFORE),
    ITEM_LONG_CLICK("Landroid/widget/AdapterView$OnItemLongClickListener;", "Landroid/widget/AdapterView;Landroid/view/View;IJ)Z",
            "onItemLongClick", 4, EVENT_COLLECTOR + "onItemLongClick($%d,$%d,$%d,$%d);}", INSERT_AFTER),
    ITEM_LONG_CLICK_BEFORE("Landroid/widget/AdapterView$OnItemLongClickListener;", "Landroid/widget/AdapterView;Landroid/view/View;IJ)Z",
            "onItemLongClick", 4, EVENT_COLLECTOR + "onItemLongClickBefore($%d,$%d,$%d,$%d);}", INSERT_BEFORE),
    RADIO_CHECKED("Landroid/widget/RadioGroup$OnCheckedChangeListener;", "Landroid/widget/RadioGroup;I)V",
            "onCheckedChanged", 2, EVENT_COLLECTOR + "onRadioGroupChecked($%d,$%d);}", INSERT_AFTER),
    RADIO_CHECKED_BEFORE("Landroid/widget/RadioGroup$OnCheckedChangeListener;", "Landroid/widget/RadioGroup;I)V",
            "onCheckedChanged", 2, EVENT_COLLECTOR + "onRadioGroupCheckedBefore($%d,$%d);}", INSERT_BEFORE),
    COMPOUND_CHECKED("Landroid/widget/CompoundButton$OnCheckedChangeListener;", "Landroid/widget/CompoundButton;Z)V",
            "onCheckedChanged", 2, EVENT_COLLECTOR + "onCompoundButtonChecked($%d,$%d);}", INSERT_AFTER),
    COMPOUND_CHECKED_BEFORE("Landroid/widget/CompoundButton$OnCheckedChangeListener;", "Landroid/widget/CompoundButton;Z)V",
            "onCheckedChanged", 2, EVENT_COLLECTOR + "onCompoundButtonCheckedBefore($%d,$%d);}", INSERT_BEFORE),
    EDITOR_ACTION("Landroid/widget/TextView$OnEditorActionListener;", "Landroid/widget/TextView;ILandroid/view/KeyEvent;)Z",
            "onEditorAction", 3, EVENT_COLLECTOR + "onEditorAction($%d,$%d,$%d);}", INSERT_AFTER);

    /**
     * Descriptor form, L...; with $ for a nested interface, as it appears in the invokedynamic
     * descriptor.
     */
    private final String interfaceClassName;
    /**
     * Tail of a descriptor from the listener parameters through ")" and the return type, V or Z,
     * so the return type is matched too.
     */
    private final String interfaceParam;
    private final String interfaceMethodName;
    private final int paramSize;
    private final String insertStatement;
    /**
     * One of CodeInsertRule's INSERT_AFTER or INSERT_BEFORE values.
     */
    private final int insertPosition;

    LambdaInsertRule(String interfaceClassName, String interfaceParam, String interfaceMethodName, int paramSize,
                     String insertStatement, int insertPosition) {
        this.interfaceClassName = interfaceClassName;
        this.interfaceParam = interfaceParam;
        this.interfaceMethodName = interfaceMethodName;
        this.paramSize = paramSize;
        this.insertStatement = insertStatement;
        this.insertPosition = insertPosition;
    }

    public String getInterfaceClassName() {
        return interfaceClassName;
    }

    public String getInterfaceParam() {
        return interfaceParam;
    }

    public String getInterfaceMethodName() {
        return interfaceMethodName;
    }

    public int getParamSize() {
        return paramSize;
    }

    public String getInsertStatement() {
        return insertStatement;
    }

    public int getInsertPosition() {
        return insertPosition;
    }
}
