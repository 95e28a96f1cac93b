/*
 * Subclasses FileProvider unchanged, giving a distinct provider class to register.
 */
package com.elvofen.app.main.provider;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
