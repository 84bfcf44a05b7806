/*
 * Supplies a non-null ViewGroup to callers that need a container view.
 */
package ui.scroll;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

public interface ContainerViewProvider {

    @NonNull
    ViewGroup getView();
}
