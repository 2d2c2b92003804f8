/*
 * Plain holder for two savings figures, trees and gallons, stored as doubles that stay 0.0 until
 * their setters are called.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class SavingsItem {
    
    private double mTreesSaved;
    private double mGallonsSaved;

    public double getTreesSaved() {
        return mTreesSaved;
    }
    
    public double getGallonsSaved() {
        return mGallonsSaved;
    }
    
    public void setTreesSaved(double treesSaved) {
        mTreesSaved = treesSaved;
    }

    public void setGallonsSaved(double gallonsSaved) {
        this.mGallonsSaved = gallonsSaved;
    }
}
