package com.valratec.sky;

/**
 * Just a simple class to trigger data binding
 */
public class DataBindingTriggerClass {
}
