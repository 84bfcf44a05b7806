/*
 * Turns JVM method descriptors into arrays of parameter Class objects and compares them with
 * reflected parameter types. parseMethodSpec splits the text between the parentheses into
 * per-parameter descriptors and keeps what follows ')' as the return descriptor. parseParamClasses
 * resolves each descriptor through PRIMITIVE_CLASSES or, for other types, by stripping the L...;
 * wrapper, turning slashes into dots and calling Class.forName. paramsMatch checks that array
 * against given types element by element. The substring helpers return null or empty strings on
 * missing delimiters instead of throwing.
 */
package app.reflect;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignatureUtils {

    /**
     * @see Class#forName(String)
     */
    public static final Map<String, Class<?>> PRIMITIVE_CLASSES = new HashMap<String, Class<?>>(17);

    static {
        PRIMITIVE_CLASSES.put("V", Void.TYPE);
        PRIMITIVE_CLASSES.put("Z", Boolean.TYPE);
        PRIMITIVE_CLASSES.put("B", Byte.TYPE);
        PRIMITIVE_CLASSES.put("C", Character.TYPE);
        PRIMITIVE_CLASSES.put("S", Short.TYPE);
        PRIMITIVE_CLASSES.put("I", Integer.TYPE);
        PRIMITIVE_CLASSES.put("J", Long.TYPE);
        PRIMITIVE_CLASSES.put("F", Float.TYPE);
        PRIMITIVE_CLASSES.put("D", Double.TYPE);
        PRIMITIVE_CLASSES.put("[Z", boolean[].class);
        PRIMITIVE_CLASSES.put("[B", byte[].class);
        PRIMITIVE_CLASSES.put("[C", char[].class);
        PRIMITIVE_CLASSES.put("[S", short[].class);
        PRIMITIVE_CLASSES.put("[I", int[].class);
        PRIMITIVE_CLASSES.put("[J", long[].class);
        PRIMITIVE_CLASSES.put("[F", float[].class);
        PRIMITIVE_CLASSES.put("[D", double[].class);
    }

    /**
     * 去掉一个类类型签名中的类型描述符, 如
     * <pre>
     * Ljava/lang/Object; ==> java/lang/Object
     * </pre>
     *
     * @param objectDescriptor 类类型签名
     */
    public static String stripObjectDescriptor(String objectDescriptor) {

        if (TextUtils.isEmpty(objectDescriptor)) {
            return "";
        }

        int length = objectDescriptor.length();
        if (objectDescriptor.charAt(0) == 'L' && objectDescriptor.charAt(length - 1) == ';') {
            // 类型前缀为L, 后缀为;

            // java/lang/Object
            objectDescriptor = substringBetween(objectDescriptor, "L", ";");

        }

        return objectDescriptor;
    }

    /**
     * Example: (Ljava/lang/String;I)V against {String.class, int.class} gives true. All classes
     * are loaded before the length check, so an unknown class throws ClassNotFoundException even
     * when the counts differ.
     */
    public static boolean paramsMatch(Class<?>[] paramTypes, String paramsAndReturnSignature)
            throws ClassNotFoundException {

        // (Ljava/lang/String;Landroid/os/Bundle;Landroid/os/Bundle;Landroid/os/Bundle;II)Landroid/os/Bundle;
        Class<?>[] paramClasses = parseParamClasses(paramsAndReturnSignature);
        if (paramClasses.length != paramTypes.length) {
            return false;
        }

        for (int i = 0; i < paramTypes.length; i++) {
            if (!paramTypes[i].equals(paramClasses[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * A non-empty signature must contain '(' and ')', since params comes from substringBetween and
     * is dereferenced. For (Ljava/lang/String;II)V the result is parameters [Ljava/lang/String;,
     * I, I] and return V.
     */
    public static MethodSpec parseMethodSpec(String paramsAndReturnSignature) {

        MethodSpec spec = new MethodSpec();

        // (Ljava/lang/String;Landroid/os/Bundle;Landroid/os/Bundle;Landroid/os/Bundle;II)Landroid/os/Bundle;
        final String params = substringBetween(paramsAndReturnSignature, "(", ")");
        if (TextUtils.isEmpty(paramsAndReturnSignature)) {
            spec.setParamIdentifiers(new String[0]);
        } else {

            List<String> paramIdentifiers = new ArrayList<String>();

            char[] chars = params.toCharArray();

            // True from an 'L' until the closing ';', so primitive letters inside a class name,
            // such as the B of Bundle, stay part of it.
            boolean nextIsClass = false;
            StringBuilder temp = new StringBuilder();
            for (char c : chars) {
                switch (c) {
                    case 'L':
                        // 下一个字符是类
                        nextIsClass = true;
                        temp.append(c);
                        break;
                    // A ';' ends a class descriptor; the whole buffer becomes one entry and is
                    // cleared.
                    case ';':
                        // 当前字符是类
                        temp.append(c);
                        paramIdentifiers.add(temp.toString());
                        temp.setLength(0);
                        if (nextIsClass) {
                            nextIsClass = false;
                        }
                        break;
                    case 'B':
                    case 'C':
                    case 'S':
                    case 'I':
                    case 'J':
                    case 'F':
                    case 'D':
                    case 'Z':
                        temp.append(c);

                        // Outside a class name, a primitive letter completes a descriptor together
                        // with any '[' prefixes already buffered, yielding entries such as [I.
                        if (!nextIsClass) {
                            // 当前字符无需; 结尾
                            paramIdentifiers.add(temp.toString());
                            temp.setLength(0);
                        }
                        break;
                    default:
                        // 当前字符的类标识. 如object的第一个字符'j'
                        temp.append(c);
                }
            }

            String[] paramSignature = paramIdentifiers.toArray(new String[0]);
            spec.setParamIdentifiers(paramSignature);
        }

        // Everything after the first ')' becomes the return descriptor; that is empty if ')' is
        // missing, and the input itself when the input is empty or null.
        String returnIdentifier = substringAfter(paramsAndReturnSignature, ")");
        spec.setReturnIdentifier(returnIdentifier);

        return spec;
    }

    /**
     * 吧方法签名拆解成参数列表, 如
     * <pre>
     * (Ljava/lang/String;Landroid/os/Bundle;Landroid/os/Bundle;Landroid/os/Bundle;II)Landroid/os/Bundle;
     * ==>
     * [
     *     "Ljava/lang/String;",
     *     "Landroid/os/Bundle;",
     *     "Landroid/os/Bundle;",
     *     "Landroid/os/Bundle;",
     *     "I",
     *     "I"
     * ]
     * </pre>
     *
     * @param paramsAndReturnSignature    方法签名
     * @throws ClassNotFoundException     参数签名无法转为Class
     */
    public static Class<?>[] parseParamClasses(String paramsAndReturnSignature) throws ClassNotFoundException {
        MethodSpec methodSpec = parseMethodSpec(paramsAndReturnSignature);
        Class<?>[] paramClasses = new Class<?>[methodSpec.getParamIdentifiers().length];
        for (int i = 0; i < MethodSpec.paramIdentifiersOf(methodSpec).length; i++) {
            final String paramIdentifier = MethodSpec.paramIdentifiersOf(methodSpec)[i];
            // Primitive and primitive-array descriptors resolve here without class loading.
            Class<?> aClass = PRIMITIVE_CLASSES.get(paramIdentifier);
            if (aClass != null) {
                paramClasses[i] = aClass;
            } else {
                // Ljava/lang/String; becomes java.lang.String. An object array such as
                // [Ljava/lang/String; keeps its brackets and becomes [Ljava.lang.String;, the form
                // Class.forName accepts for arrays.
                String className = toDotName(stripObjectDescriptor(paramIdentifier));
                paramClasses[i] = Class.forName(className);
            }
        }

        return paramClasses;
    }

    public static String toDotName(String classNameWithSlashes) {
        if (TextUtils.isEmpty(classNameWithSlashes)) {
            return "";
        } else {
            return classNameWithSlashes.replace('/', '.');
        }
    }

    /**
     * 从给定的字符串 input 中，返回指定字符串 delimiter 第一次出现之后的子字符串。
     * <pre>
     * substringAfter("Ljava/lang/Object;", "Object;") == ""
     * substringAfter(")Landroid/os/Bundle;", ")") == "Landroid/os/Bundle;"
     * </pre>
     */
    public static String substringAfter(String input, String delimiter) {
        // Empty or null input is returned as is, so null in gives null out; a null delimiter or
        // one that is not found gives an empty string.
        if (TextUtils.isEmpty(input)) {
            return input;
        }

        if (delimiter == null) {
            return "";
        }
        int idx = input.indexOf(delimiter);
        if (idx != -1) {
            return input.substring(idx + delimiter.length());
        } else {
            return "";
        }
    }

    /**
     * 从给定的字符串 input 中，返回在指定字符串 startDelimiter 和 endDelimiter 之间的子字符串。
     * <pre>
     * substringBetween("Ljava/lang/Object;", "L", ";") == "java/lang/Object"
     * substringBetween("(II)V", "(", ")") == "II"
     * </pre>
     */
    public static String substringBetween(String input, String startDelimiter, String endDelimiter) {

        // The end delimiter is searched only after the start one, so substringBetween("a;Lb;",
        // "L", ";") gives "b"; a missing delimiter gives null.
        if (input == null || startDelimiter == null || endDelimiter == null) {
            return null;
        }

        int start = input.indexOf(startDelimiter);
        if (start != -1) {
            int end = input.indexOf(endDelimiter, start + startDelimiter.length());
            if (end != -1) {
                return input.substring(start + startDelimiter.length(), end);
            }
        }
        return null;
    }

    /**
     * 其内部是方法签名拆解的结果
     */
    public static class MethodSpec {
        /**
         * 方法参数签名列表
         */
        public String[] paramIdentifiers;

        /**
         * 方法返回类签名
         */
        public String returnIdentifier;

        public String[] getParamIdentifiers() {
            return paramIdentifiers;
        }

        public void setParamIdentifiers(String[] paramSignature) {
            this.paramIdentifiers = paramSignature;
        }

        public void setReturnIdentifier(String returnSignature) {
            this.returnIdentifier = returnSignature;
        }

        /**
         * Reads the same array as getParamIdentifiers; parseParamClasses uses both.
         */
        public static String[] paramIdentifiersOf(MethodSpec methodSpec) {
            return methodSpec.paramIdentifiers;
        }

        @NonNull
        @Override
        public String toString() {
            return "MethodSpec{" +
                    "paramIdentifiers=" + Arrays.toString(paramIdentifiers) +
                    ", returnIdentifier='" + returnIdentifier + '\'' +
                    '}';
        }
    }

}
