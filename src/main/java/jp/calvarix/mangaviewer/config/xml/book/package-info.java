/**
 * Puts the elements of this package in the book schema namespace.
 */
@XmlSchema(namespace = "http://viewer.example/BookSchema")
package jp.calvarix.mangaviewer.config.xml.book;

import javax.xml.bind.annotation.XmlSchema;
