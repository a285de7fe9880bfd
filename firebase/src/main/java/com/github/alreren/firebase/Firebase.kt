package com.github.alreren.firebase

/**
 * Marker object of Firebase kotlin extension
 */
public object Firebase
