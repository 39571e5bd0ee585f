/*
 * Creates one instance eagerly behind a private constructor, so getInstance returns that same
 * object on every call.
 */
package base.util.helper;

// 交给图片选择器（.j(...)）的唯一实例
public class PathHelper {
    private static final PathHelper INSTANCE = new PathHelper();

    private PathHelper() {
    }

    public static PathHelper getInstance() {
        return INSTANCE;
    }
}
