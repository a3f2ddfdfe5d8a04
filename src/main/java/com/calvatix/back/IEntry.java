package com.calvatix.back;

/**
 * Marks the entry point of the background part.
 */
public interface IEntry {
}
