/*
 * Applies code-insertion rules to one class through Javassist. injectClass runs each default rule
 * from CodeInsertRule.getRules() and then any extension rules; the rule closures call doInject and
 * OR its result into a shared hasChange, so the class counts as changed if any rule changed it.
 * doInject filters the rule by activity, target class, method and body, then inserts before the
 * body or after it. Insert-after first copies this and the parameters into prefixed locals at
 * method entry, so the appended statement sees their entry values.
 */
package com.tencent.qqlive.videoreport.plugin.inject;

import com.tencent.qqlive.videoreport.plugin.util.ClassUtils;
import com.tencent.qqlive.videoreport.plugin.util.InjectorConstant;
import com.tencent.qqlive.videoreport.plugin.util.Log;
import com.tencent.qqlive.videoreport.plugin.util.Util;

import groovy.lang.Reference;

import java.lang.reflect.Modifier;
import java.util.List;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

import org.codehaus.groovy.runtime.DefaultGroovyMethods;
import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;

/**
 * 框架自动帮用户实现的埋点Injection类
 */
public class CodeInsertInjector implements IClassInjector {

    /**
     * Applied after the default rules; null means there are no extension rules.
     */
    private List<CodeInsertRule> mExtendInsertRules;

    public void setExtendInsertRules(List<CodeInsertRule> rules) {
        mExtendInsertRules = rules;
    }

    @Override
    public boolean injectClass(ClassPool pool, CtClass ctCls) {
        // Reference holders let both rule closures read the pool and class and update one
        // hasChange value across both loops.
        Reference hasChange = new Reference(Boolean.FALSE);
        Reference poolRef = new Reference(pool);
        Reference ctClsRef = new Reference(ctCls);

        DefaultGroovyMethods.eachWithIndex(CodeInsertRule.getRules(),
                new InjectClassRuleClosure(this, this, hasChange, poolRef, ctClsRef));
        // 默认规则之后再处理扩展规则
        if (mExtendInsertRules != null) {
            DefaultGroovyMethods.each(mExtendInsertRules,
                    new InjectClassExtendRuleClosure(this, this, hasChange, poolRef, ctClsRef));
        }
        return DefaultTypeTransformation.booleanUnbox(hasChange.get());
    }

    private boolean doInject(CodeInsertRule rule, ClassPool pool, CtClass ctCls) {
        // 埋点功能是否激活
        if (!rule.isActive()) {
            return false;
        }
        // 目标类
        CtClass targetClass = null;
        try {
            // If the target class cannot be found, targetClass stays null and isMatchClass rejects
            // the rule.
            targetClass = ClassUtils.getClassWithFailCache(pool, rule.getMethodInfo().getClassName());
        } catch (NotFoundException ignore) {
            // 找不到目标类时targetClass保持为null，后续视为不匹配
        }
        // 目标类与需要埋点的类不匹配
        if (!isMatchClass(targetClass, ctCls, rule)) {
            return false;
        }

        final boolean[] hasChange = {false};
        Log.d(new MatchClassLogClosure(this, this, new Reference(ctCls), new Reference(rule)));

        try {
            CtMethod ctMethod = com.tencent.qqlive.videoreport.plugin.util.Util.getMatchMethod(pool, ctCls, rule.getMethodInfo());
            Log.d(new MatchMethodLogClosure(this, this, new Reference(ctMethod)));
            // 不需要插入代码
            if (!needInsert(ctMethod, rule)) {
                Log.d(new NotNeedInsertLogClosure(this, this, new Reference(rule)));
                return false;
            }
            Log.d(new NeedInsertLogClosure(this, this, new Reference(ctMethod), new Reference(rule)));
            // Set before inserting; either catch block below resets it, so a rule whose insertion
            // throws reports no change.
            hasChange[0] = true;
            // Insert-before uses the statement unchanged, because at method entry $0 and $n still
            // hold the live receiver and arguments.
            if (rule.getInsertPosition() == CodeInsertRule.INSERT_BEFORE) {
                ctMethod.insertBefore(rule.getInsertStatement());
            } else {
                processStateInsertAfter(rule, pool, ctMethod, ctCls);
            }
        } catch (NotFoundException e) {
            hasChange[0] = false;
            Log.d(new NoMethodLogClosure(this, this, new Reference(rule)));
        } catch (CannotCompileException e) {
            hasChange[0] = false;
            Log.d(new CannotCompileLogClosure(this, this, new Reference(rule)));
            Util.printStackTrace(e);
        }
        return hasChange[0];
    }

    /**
     * 判断目标类与需要埋点的类是否匹配
     * @param targetClass 目标类
     * @param ctCls 需要埋点的类
     * @param rule 规则
     * @return true表示匹配；false表示不匹配
     */
    private static boolean isMatchClass(CtClass targetClass, CtClass ctCls, CodeInsertRule rule) {
        try {
            if (targetClass != null) {
                // With matchChild, subtypeOf accepts the target class itself and any subclass or
                // implementer; without it, only the exact target class matches.
                if (rule.matchChild() && ctCls.subtypeOf(targetClass) || (!rule.matchChild() && targetClass.equals(ctCls))) {
                    return true;
                }
            }
            // 目标类不匹配
            return false;
        } catch (Exception e) {
            // 出现异常时视为不匹配
            return false;
        }
    }

    private static boolean needInsert(CtMethod method, CodeInsertRule rule) {
        // A null or abstract method has no body to insert into.
        if (method == null || Modifier.isAbstract(method.getModifiers())) {
            return false;
        }
        // 规则不匹配空方法时，空方法不插入埋点
        if (!rule.matchEmpty()) {
            // When the rule does not match empty methods, an empty method is skipped.
            return !method.isEmpty();
        }
        return true;
    }

    /**
     * 处理插入声明周期回调的情况
     */
    private static void processStateInsertAfter(CodeInsertRule rule, ClassPool pool, CtMethod ctMethod, CtClass ctCls) throws NotFoundException, CannotCompileException {
        // 方法的参数数量
        int paramLen = rule.getMethodInfo().getMethodParams().size();
        String insertStatement = rule.getInsertStatement();
        // $0 is copied into DT_PREFIX+"0" at entry, and the statement is rewritten to read that
        // local.
        if (insertStatement.contains("$0")) {
            ctMethod.addLocalVariable(InjectorConstant.DT_PREFIX + "0", ctCls);

            ctMethod.insertBefore("{" + InjectorConstant.DT_PREFIX + "0 = $0;}");
            insertStatement = insertStatement.replace("$0", InjectorConstant.DT_PREFIX + "0");
        }
        // 替换参数占位符
        for (int i = 0; i < paramLen; ++i) {
            // With parameter types [A, B], this adds locals DT_PREFIX+"1" of type A and
            // DT_PREFIX+"2" of type B, copies $1 and $2 into them at entry, and rewrites "$1" and
            // "$2" in the statement to those names.
            ctMethod.addLocalVariable(InjectorConstant.DT_PREFIX + (i + 1), pool.get(rule.getMethodInfo().getMethodParams().get(i)));
            // Each copy is inserted at method entry independently of the others, so their relative
            // order does not matter.
            ctMethod.insertBefore("{" + InjectorConstant.DT_PREFIX + (i + 1) + " = $" + (i + 1) + ";}");
            insertStatement = insertStatement.replace("$" + (i + 1), InjectorConstant.DT_PREFIX + (i + 1));
        }

        // 处理占位符$$的情况，将所有参数组装起来
        if (insertStatement.contains("$$")) {
            // For two parameters $$ becomes DT_PREFIX+"1,"+DT_PREFIX+"2"; with no parameters it
            // becomes an empty string.
            StringBuilder params = new StringBuilder();
            for (int i = 0; i < paramLen; ++i) {
                params.append(InjectorConstant.DT_PREFIX + (i + 1));
                if (i < paramLen - 1) {
                    params.append(",");
                }
            }
            insertStatement = insertStatement.replace("$$", params.toString());
        }
        // 插入转换好的语句
        ctMethod.insertAfter(insertStatement);
    }
}
