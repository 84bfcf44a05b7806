/*
 * Supplies a CBeanJNI object looked up by a numeric id.
 */
package jni;

import com.velnelia.jni.CBeanJNI;

public interface BeanProvider{
    CBeanJNI getBean(long id);
}
