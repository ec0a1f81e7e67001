package main.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import locale.LocaleFactory;

/**
 * Lookups and waits the GUI tests share: they run on the event dispatch thread and search the
 * component trees of the open windows.
 */
public final class SwingTestSupport {

    private SwingTestSupport() {
    }

    /**
     * The user text of the caption key.
     */
    public static String caption(String key) {
        return LocaleFactory.getCaption(key);
    }

    /**
     * Disposes every window of the program.
     */
    public static void disposeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    /**
     * Runs the code on the event dispatch thread and waits for it.
     */
    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Calls the code on the event dispatch thread and returns its result.
     */
    public static <T> T onEdt(Callable<T> c) throws Exception {
        List<T> result = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.add(c.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return result.get(0);
    }

    /**
     * Waits up to 15 s until the condition, checked on the event dispatch thread, holds, and asserts it.
     */
    public static void awaitTrue(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150 && !onEdt(condition); i++) {
            Thread.sleep(100);
        }
        assertTrue(onEdt(condition));
    }

    /**
     * Waits up to 15 s for a showing component of the type that passes the test, in any showing window.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Component> T await(Class<T> type, Predicate<T> test) throws Exception {
        for (int i = 0; i < 150; i++) {
            T found = onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    if (window.isShowing()) {
                        for (T c : all(window, type)) {
                            if (c.isShowing() && test.test(c)) {
                                return c;
                            }
                        }
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * The first component of the type under the root (see {@link #all}) that passes the test.
     */
    public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
        return all(root, type).stream().filter(test).findFirst().orElseThrow(() -> new AssertionError(type.getSimpleName()));
    }

    /**
     * The root and all components under it of the type, depth first; the items of a menu count as its
     * children.
     */
    public static <T> List<T> all(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
                : root instanceof Container ? ((Container) root).getComponents() : new Component[0];
        for (Component child : children) {
            found.addAll(all(child, type));
        }
        return found;
    }
}
