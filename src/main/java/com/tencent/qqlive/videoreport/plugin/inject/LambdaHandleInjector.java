/*
 * Javassist class injector that finds lambda and method-reference targets in a class and inserts
 * rule-defined statements into them. findBootstrapMethods maps each BootstrapMethods entry index
 * to a record of its method-handle target. injectClass then scans the constant pool for
 * invokedynamic entries to add each record's interface method name and descriptor, which
 * isMatchMethod needs before it can compare records against every LambdaInsertRule. For a match
 * declared in this class, parameter indexes fill the rule's %d placeholders and the statement is
 * inserted before the body or, through copied parameter locals, after it.
 */
package com.tencent.qqlive.videoreport.plugin.inject;

import com.tencent.qqlive.videoreport.plugin.data.LambdaMethodRecord;
import com.tencent.qqlive.videoreport.plugin.util.InjectorConstant;
import com.tencent.qqlive.videoreport.plugin.util.Log;
import com.tencent.qqlive.videoreport.plugin.util.Util;

import groovy.lang.Reference;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;
import javassist.bytecode.AttributeInfo;
import javassist.bytecode.BootstrapMethodsAttribute;
import javassist.bytecode.ClassFile;
import javassist.bytecode.ConstPool;

public class LambdaHandleInjector implements IClassInjector {

    @Override
    public boolean injectClass(ClassPool classPool, CtClass ctClass) {
        // Becomes true once any statement is inserted and stays false when no rule matches a
        // target in this class.
        boolean inserted;
        try {
            Map<Integer, LambdaMethodRecord> records = findBootstrapMethods(ctClass);
            // Null means no BootstrapMethods attribute or an empty one; an empty map means no
            // bootstrap argument was a method handle; either way there is nothing to change.
            if (records == null) {
                return false;
            }
            int recordSize = records.size();
            if (recordSize == 0) {
                return false;
            }

            // Fill in the interface method name and descriptor of each invokedynamic entry
            ClassFile classFile = ctClass.getClassFile();
            ConstPool cp = classFile.getConstPool();
            int cpSize = cp.getSize();
            int found = 0;
            // Constant pool index 0 is unused, so the scan starts at 1, and it stops once as many
            // call sites have matched records as there are records.
            for (int cpIndex = 1; found < recordSize && cpIndex < cpSize; cpIndex++) {
                if (cp.getTag(cpIndex) == ConstPool.CONST_InvokeDynamic) {
                    int bootstrapIndex = cp.getInvokeDynamicBootstrap(cpIndex);
                    // Bootstrap indexes whose arguments held no method handle have no map entry,
                    // so their call sites are skipped.
                    Reference<LambdaMethodRecord> recordRef = new Reference<>(records.get(bootstrapIndex));
                    if (recordRef.get() != null) {
                        found++;
                        int nameAndType = cp.getInvokeDynamicNameAndType(cpIndex);
                        int nameIndex = cp.getNameAndTypeName(nameAndType);
                        String interfaceMethodName = cp.getUtf8Info(nameIndex);
                        int descriptorIndex = cp.getNameAndTypeDescriptor(nameAndType);
                        // An invokedynamic descriptor is the call site type, e.g.
                        // (Lcom/a/B;)Ljava/lang/Runnable;, so it ends with the functional
                        // interface type that isMatchMethod tests with endsWith.
                        String interfaceClassName = cp.getUtf8Info(descriptorIndex);
                        recordRef.get().setInterfaceMethodName(interfaceMethodName);
                        recordRef.get().setInterfaceClassName(interfaceClassName);
                        Log.d(new InjectRecordLogClosure(this, this, recordRef));
                    }
                }
            }

            inserted = false;
            // Every rule is tried against every record, so a target matching several rules
            // receives several statements.
            for (LambdaInsertRule rule : LambdaInsertRule.values()) {
                for (LambdaMethodRecord record : records.values()) {
                    if (isMatchMethod(rule, record)) {
                        // Only targets declared in the class being processed are changed; a method
                        // reference into another class yields null and is skipped.
                        Reference<CtMethod> ctMethod = new Reference<>(ctClass.getName().equals(record.getMethodClassName())
                                ? findMatchMethod(ctClass, record.getMethodRefName(), record.getMethodRefType()) : null);
                        if (ctMethod.get() != null) {
                            // A target with 3 parameters and a rule size of 2 gives [2, 3]; an
                            // empty array leaves the rule's %d placeholders unreplaced.
                            int[] paramIndexs = getParamsIndexs(ctMethod.get(), rule.getParamSize());
                            Reference<String> statement = new Reference<>(replaceArgsIndex(rule.getInsertStatement(), paramIndexs, 0));
                            if (statement.get() != null) {
                                Log.d(new InsertStatementLogClosure(this, this, statement));
                                // Any position other than INSERT_BEFORE is treated as an insert
                                // after the body.
                                if (rule.getInsertPosition() == CodeInsertRule.INSERT_BEFORE) {
                                    ctMethod.get().insertBefore(statement.get());
                                } else {
                                    processStateInsertAfter(ctMethod.get(), statement.get(), paramIndexs);
                                }
                                Log.d(new InsertSuccessLogClosure(this, this, ctMethod));
                                inserted = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a Javassist compile error, returns false even when earlier
            // insertions have already changed ctClass.
            Util.printStackTrace(e);
            inserted = false;
        }

        return inserted;
    }

    /**
     * Returns the 1-based indexes of the last paramNums parameters of the method
     */
    private static int[] getParamsIndexs(CtMethod ctMethod, int paramNums) throws NotFoundException {
        // A non-positive count and a method with fewer parameters than requested both give an
        // empty array rather than an error.
        if (paramNums <= 0) {
            return new int[0];
        }

        int argsNum = ctMethod.getParameterTypes().length;
        if (argsNum < paramNums) {
            return new int[0];
        }

        int[] paramIndexs = new int[paramNums];
        int currArgsIndex = argsNum;
        // Fills from the end: for 4 parameters and paramNums 2, slot 1 gets 4 and slot 0 gets 3,
        // giving [3, 4] in Javassist's $n numbering, which starts at $1.
        for (int index = paramIndexs.length - 1; index >= 0; index--, currArgsIndex--) {
            paramIndexs[index] = currArgsIndex;
        }

        return paramIndexs;
    }

    /**
     * Replaces each %d left to right with the next entry of paramIndexs from paramIndex on,
     * recursing once per entry; "f($%d, $%d)" with [2, 3] becomes "f($2, $3)", and spare markers
     * or indexes are left as they are.
     */
    private
    static String replaceArgsIndex(String statement, int[] paramIndexs, int paramIndex) {
        if (paramIndexs.length == paramIndex) {
            return statement;
        }

        // replaceFirst takes a regex, but %d has no special characters, so it matches literally.
        statement = statement.replaceFirst("%d", paramIndexs[paramIndex] + "");
        statement = replaceArgsIndex(statement, paramIndexs, ++paramIndex);
        return statement;
    }

    /**
     * Gets the lambda function declaration
     * 1. Find out if there is a 'BootstrapMethods' attribute in the class
     * 2. Parse the method handles passed to each bootstrap method
     * @param clazz Object class object
     * @return Map<Integer, LambdaMethodRecord> key indicates the bootstrap method index, value indicates the Lambda metadata
     */
    private static Map<Integer, LambdaMethodRecord> findBootstrapMethods(CtClass clazz) {
        ClassFile classFile = clazz.getClassFile();
        ConstPool cp = classFile.getConstPool();
        List<AttributeInfo> attributes = classFile.getAttributes();
        Iterator<AttributeInfo> iterator = attributes.iterator();
        while (iterator.hasNext()) {
            AttributeInfo attr = iterator.next();
            // Only the first BootstrapMethods attribute is read, since the method returns from
            // inside this branch.
            if (attr instanceof BootstrapMethodsAttribute) {
                BootstrapMethodsAttribute.BootstrapMethod[] bootstraps = ((BootstrapMethodsAttribute) attr).getMethods();
                if (bootstraps.length == 0) {
                    return null;
                }
                Map<Integer, LambdaMethodRecord> records = new HashMap<>();
                // index counts every bootstrap entry, with or without a method handle, so keys
                // equal the bootstrap indexes that invokedynamic entries refer to.
                int index = 0;
                Iterator<BootstrapMethodsAttribute.BootstrapMethod> bootstrapIterator = Arrays.asList(bootstraps).iterator();
                while (bootstrapIterator.hasNext()) {
                    BootstrapMethodsAttribute.BootstrapMethod methodInfo = bootstrapIterator.next();
                    int[] refs = methodInfo.arguments;

                    Iterator<Integer> refIterator = Arrays.stream(refs).iterator();
                    while (refIterator.hasNext()) {
                        int ref = refIterator.next();
                        // Other arguments such as method types are skipped; if one bootstrap has
                        // several method handles, the record for the last one stays under that
                        // index.
                        if (cp.getTag(ref) == ConstPool.CONST_MethodHandle) {
                            int methodRef = cp.getMethodHandleIndex(ref);
                            LambdaMethodRecord record = new LambdaMethodRecord();
                            // The handle's reference index points to a method reference entry
                            // giving the target's class, name and descriptor.
                            record.setMethodClassName(cp.getMethodrefClassName(methodRef));
                            record.setMethodRefName(cp.getMethodrefName(methodRef));
                            record.setMethodRefType(cp.getMethodrefType(methodRef));
                            records.put(index, record);
                        }
                    }
                    index++;
                }
                return records;
            }
        }
        return null;
    }

    /**
     * Determine if it matches the region of the inserted lambda
     * @param rule Determine the rules
     * @param record Lambda record
     * @return true matches, false does not match
     */
    private static boolean isMatchMethod(LambdaInsertRule rule, LambdaMethodRecord record) {

        // The interface checks rely on the invokedynamic pass in injectClass having run first,
        // since until then interface names are null and nothing matches; descriptors are suffix
        // matches, while the method name must be equal.
        if (record.getInterfaceClassName() != null &&
                record.getInterfaceClassName().endsWith(rule.getInterfaceClassName()) &&
                record.getMethodRefType() != null &&
                record.getMethodRefType().endsWith(rule.getInterfaceParam()) &&
                Objects.equals(rule.getInterfaceMethodName(), record.getInterfaceMethodName())
        ) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the declared method by name and descriptor, null if the class has none
     */
    private static CtMethod findMatchMethod(CtClass ctClass, String methodName, String descriptor) {
        for (CtMethod method : ctClass.getDeclaredMethods()) {
            // Name and descriptor are both compared because overloads share a name; inherited
            // methods are not searched.
            if (method.getName().equals(methodName) && method.getSignature().equals(descriptor)) {
                return method;
            }
        }
        return null;
    }

    private static void processStateInsertAfter(CtMethod ctMethod, String statement, int... paramIndexs)
            throws NotFoundException, CannotCompileException {
        //1. Prepare
        int size = paramIndexs.length;
        // Parameter types are indexed from 0 while $n and paramIndexs start at 1, hence paramIndex
        // - 1 below.
        CtClass[] ctClasses = ctMethod.getParameterTypes();

        //2. Pass parameters
        for (int i = 0; i < size; i++) {
            int paramIndex = paramIndexs[i];
            ctMethod.addLocalVariable(InjectorConstant.DT_PREFIX + paramIndex, ctClasses[paramIndex - 1]);
            // Copying at entry lets the after-code see the values passed in even if the body
            // reassigns a parameter; index 2 adds local DT_PREFIX+"2" set from $2, and $2 in the
            // statement is rewritten to that local.
            ctMethod.insertBefore("{" + InjectorConstant.DT_PREFIX + paramIndex + " = $" + paramIndex + ";}");
            statement = statement.replace("$" + paramIndex, InjectorConstant.DT_PREFIX + paramIndex);
        }

        //3. Operations after method return
        ctMethod.insertAfter(statement);
    }
}
