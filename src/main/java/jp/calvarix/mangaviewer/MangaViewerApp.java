/*
 * Starts the viewer as a single-frame application. Startup builds the main view, shows it and only
 * then initialises it. Shutdown first ends the view and then releases the shared image container.
 */
package jp.calvarix.mangaviewer;

import java.awt.Window;

import jp.calvarix.mangaviewer.image.ImageContainer;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class MangaViewerApp extends SingleFrameApplication {
    /**
     * Set only in startup, so shutdown relies on startup having run before it.
     */
    private MangaViewerView view;


    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup() {
        view = new MangaViewerView(this);
        show(view);
        // Runs after show, so the frame is already on screen when the view initialises.
        view.init();
    }

    @Override
    protected void shutdown() {
        // The view is ended before the image container is disposed, so the view can still reach
        // the container while it finishes.
        view.end();
        // 終了時処理
        ImageContainer.getInstance().dispose();
    }

    /**
     * No additional configuration is applied to the window.
     */
    @Override
    protected void configureWindow(Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of MangaViewerApp
     */
    public static MangaViewerApp getApplication() {
        // Returns the instance the framework created in launch, typed as this class.
        return Application.getInstance(MangaViewerApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        // The framework creates the instance and then calls startup.
        launch(MangaViewerApp.class, args);
    }
}
