/*
 * Extends FileProvider unchanged, so it behaves exactly like FileProvider.
 */
package ir.oblenix.gardeshgaryar.helper;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
