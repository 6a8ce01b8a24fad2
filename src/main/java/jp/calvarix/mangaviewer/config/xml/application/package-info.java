/**
 * Puts the elements of this package in the application schema namespace.
 */
@XmlSchema(namespace = "http://viewer.example/ApplicationSchema/")
package jp.calvarix.mangaviewer.config.xml.application;

import javax.xml.bind.annotation.XmlSchema;
