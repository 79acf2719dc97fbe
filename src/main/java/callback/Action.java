/*
 * Callback interface that runs one action with no arguments and no result.
 */
package callback;

public interface Action {

    /**
     * 执行
     */
    void execute();
}
