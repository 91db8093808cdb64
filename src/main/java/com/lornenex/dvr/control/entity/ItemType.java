/*
 * Declares seven fixed item kinds, whose ordinals follow the order they are listed in.
 */
package com.lornenex.dvr.control.entity;

public enum ItemType {
    DIVIDER,
    TXT_ARROW,
    TXT_ARROW_CONTENT,
    TXT_SWITCH,
    TXT_SWITCH_CONTENT,
    TXT,
    VOLUME
}
