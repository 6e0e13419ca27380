package com.obmeren;

/**
 * This enum lists the different display states that the scanner's UI can be in.
 *
 */

enum ViewState {
  /**
   * The order of these declarations fixes each state's ordinal() value.
   */
  PREVIEW,
  SUCCESS,
  DONE
}
