/*
 * Starts the program by handing the command-line arguments straight to MangaViewerApp.main.
 */
package jp.calvarix.mangaviewer;

public class MangaViewerWrap {
    public static void main(String[] args) {
        MangaViewerApp.main(args);
    }
}
