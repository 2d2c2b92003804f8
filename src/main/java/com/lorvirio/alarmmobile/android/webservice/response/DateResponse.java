/*
 * Response holding four independent parts: output, production, total production and savings, each
 * its own item type with a plain getter and setter. Nothing links or checks these fields, so each
 * getter returns null until its setter has been called, and BaseResponse behavior is inherited
 * unchanged.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class DateResponse extends BaseResponse {
        private OutputItem mOutput;
        private ProductionItem mProduction;
        private TotalProductionItem mTotalProduction;
        private SavingsItem mSavings;

        public OutputItem getOutputItem() {
            return mOutput;
        }

        public ProductionItem getProductionItem() {
            return mProduction;
        }

        public TotalProductionItem getTotalProductionItem() {
            return mTotalProduction;
        }

        public SavingsItem getSavingsItem() {
            return mSavings;
        }

        public void setOutputItem(OutputItem outputItem) {
            this.mOutput = outputItem;
        }

        public void setProductionItem(ProductionItem productionItem) {
            this.mProduction = productionItem;
        }

        public void setTotalProductionItem(TotalProductionItem totalProductionItem) {
            this.mTotalProduction = totalProductionItem;
        }

        public void setSavingsItem(SavingsItem savingsItem) {
            this.mSavings = savingsItem;
        }
    
}
