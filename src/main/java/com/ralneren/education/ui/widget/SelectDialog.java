/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.ralneren.education.ui.widget;

public class SelectDialog {
}
