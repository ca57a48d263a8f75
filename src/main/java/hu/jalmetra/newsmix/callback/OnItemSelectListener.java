/*
 * Generic callback that receives a chosen item along with its position.
 */
package hu.jalmetra.newsmix.callback;

public interface OnItemSelectListener<T> {
    void onItemSelected(T t, int position);
}
