/*
 * Reads any archive format the 7-Zip-JBinding library can open, treating each non-folder entry as
 * a page. isSupport probes a file by trying to open it, getImagePathList collects entry paths, and
 * loadImage calls the callback with one ImageFile per entry and no stream. Each ImageFile's read
 * callback extracts its entry into memory and decodes it with ImageIO only when getImage is
 * called. Every method opens its own RandomAccessFile and archive and closes both in finally, the
 * archive first.
 */
package jp.calvarix.mangaviewer.image.loader.impl;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import jp.calvarix.mangaviewer.image.ImageFile;
import jp.calvarix.mangaviewer.image.loader.ImageLoadCallback;
import jp.calvarix.mangaviewer.image.loader.ImageLoader;
import jp.calvarix.mangaviewer.image.loader.ImageLoaderReadCallback;

import net.sf.sevenzipjbinding.ExtractOperationResult;
import net.sf.sevenzipjbinding.ISequentialOutStream;
import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.SevenZipException;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;
import net.sf.sevenzipjbinding.simple.ISimpleInArchiveItem;

public class SevenZipImageLoader implements ImageLoader {

    @Override
    public boolean isSupport(File file) {
        if (file.isFile()) {
            RandomAccessFile raf = null;
            IInArchive inArchive = null;
            try {
                raf = new RandomAccessFile(file, "r");
                // A null format asks the library to detect the archive type from the content, so
                // any format it recognises is accepted regardless of the file name.
                inArchive = SevenZip.openInArchive(null,
                        new RandomAccessFileInStream(raf));
            } catch (Exception e1) {
                // Any exception while opening means unsupported; returning here still runs the
                // finally block, which closes whatever was opened.
                return false;
            } finally {
                if (inArchive != null) {
                    try {
                        inArchive.close();
                    } catch (SevenZipException e) {
                        e.printStackTrace();
                    }
                }
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached only when the open succeeded; the archive is already closed, since the check
            // only needs to know that it can be opened.
            return true;
        }
        return false;
    }

    @Override
    public boolean isArchive() {
        return true;
    }

    @Override
    public List<String> getImagePathList(File file) {

        List<String> list = new ArrayList<String>();

        RandomAccessFile raf = null;
        IInArchive inArchive = null;
        try {
            raf = new RandomAccessFile(file, "r");
            inArchive = SevenZip.openInArchive(null,
                    new RandomAccessFileInStream(raf));
            for (ISimpleInArchiveItem item : inArchive.getSimpleInterface().getArchiveItems()) {
                // Folder entries are skipped; paths are kept as stored in the archive, in its
                // entry order.
                if (!item.isFolder()) {
                    list.add(item.getPath());
                }
            }
        } catch (Exception e) {
            // Any failure, including one partway through the entries, is printed and the paths
            // gathered so far are returned.
            e.printStackTrace();
        } finally {
            // The archive is closed before the RandomAccessFile it reads from.
            if (inArchive != null) {
                try {
                    inArchive.close();
                } catch (SevenZipException e) {
                    e.printStackTrace();
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    @Override
    public void loadImage(File file, ImageLoadCallback callback) {
        RandomAccessFile raf = null;
        IInArchive inArchive = null;
        try {
            raf = new RandomAccessFile(file, "r");
            inArchive = SevenZip.openInArchive(null, new RandomAccessFileInStream(raf));

            // The entry is final so the read callback below can capture the item it will extract.
            for (final ISimpleInArchiveItem item : inArchive.getSimpleInterface().getArchiveItems()) {
                if (!item.isFolder()) {
                    ImageFile image = new ImageFile();
                    image.setPath(item.getPath());
                    image.setCallback(new ImageLoaderReadCallback() {
                        @Override
                        public BufferedImage getImage() throws IOException {
                            // The whole entry is collected in memory before decoding, so memory
                            // use grows with the entry's unpacked size.
                            final ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

                            try {
                                // extractSlow may call write several times with successive chunks;
                                // each chunk is appended in order.
                                ExtractOperationResult result = item.extractSlow(new ISequentialOutStream() {
                                    @Override
                                    public int write(byte[] data) throws SevenZipException {
                                        try {
                                            byteOut.write(data);
                                        } catch (IOException ioe) {
                                            throw new SevenZipException(ioe);
                                        }
                                        // Returning the full length tells the library that every
                                        // byte of the chunk was consumed.
                                        return data.length;
                                    }
                                });

                                // A non-OK result, such as a data or CRC error, becomes an
                                // IOException, so getImage reports failure instead of decoding
                                // partial bytes.
                                if (result != ExtractOperationResult.OK) {
                                    throw new IOException("Error extracting item: " + result);
                                }
                            } catch (SevenZipException se) {
                                // Library exceptions, including ones raised from write, are
                                // rethrown as IOException to fit the getImage signature.
                                throw new IOException(se);
                            }
                            // ImageIO.read returns null when no installed reader recognises the
                            // bytes, so a non-image entry yields null rather than an exception.
                            return ImageIO.read(new ByteArrayInputStream(byteOut.toByteArray()));
                        }
                    });
                    // No stream is passed; the image is obtained through the callback attached
                    // above.
                    callback.load(image, null);
                }
            }

        } catch (Exception e) {
            // Errors opening or walking the archive are printed and end the walk; entries already
            // passed to the callback stay delivered.
            e.printStackTrace();
        } finally {
            if (inArchive != null) {
                try {
                    inArchive.close();
                } catch (SevenZipException e) {
                    e.printStackTrace();
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
