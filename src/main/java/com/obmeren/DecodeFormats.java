/*
 * Groups ZXing barcode formats into fixed sets that DecodeThread merges into the decoder's
 * allowed-format hint according to user preferences.
 */
package com.obmeren;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;
import java.util.regex.Pattern;

final class DecodeFormats 
{

  private static final Pattern commaPattern = Pattern.compile(",");

  static final Collection qrCodeFormats =
      EnumSet.of(BarcodeFormat.QR_CODE);
  
  static final Collection dataMatrixFormats =
      EnumSet.of(BarcodeFormat.DATA_MATRIX);
  
  static final Collection productFormats =
      EnumSet.of(BarcodeFormat.UPC_A,
                 BarcodeFormat.UPC_E,
                 BarcodeFormat.EAN_13,
                 BarcodeFormat.EAN_8,
                 BarcodeFormat.RSS_14);

  static final Collection oneDFormats =
      EnumSet.of(BarcodeFormat.CODE_39,
                 BarcodeFormat.CODE_93,
                 BarcodeFormat.CODE_128,
                 BarcodeFormat.ITF,
                 BarcodeFormat.CODABAR);
  /**
   * Runs once at class load, after the field initializers above, so oneDFormats also ends up
   * holding the five product formats: 5 + 5 = 10 formats in total.
   */
  static 
  {
    oneDFormats.addAll(productFormats);
  }
}
