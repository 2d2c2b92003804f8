/*
 * Hosts a two-tab transaction history screen, with payments as group 0 and bills as group 1, and
 * acts as the view that both the presenter and the page fragments talk to. Each page registers
 * itself here by group id and asks for history through getTransactionHistory. displayPayments and
 * displayBills hand result lists to whichever page is registered for that group. Statement PDFs
 * are fetched through the presenter, written to a private cache directory by SaveFileTask, and
 * handed to an external viewer through a FileProvider content URI. Recently opened PDFs are
 * remembered by file name so a repeat request skips the download, and the cache directory is
 * emptied when the fragment is destroyed.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.BillingViewBillingHistoryPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.billing.TransactionHistoryClient;
import com.lorvirio.alarmmobile.android.presenter.billing.TransactionHistoryPresenter;
import com.lorvirio.alarmmobile.android.presenter.billing.TransactionHistoryPresenterImpl;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.FileUtils;
import com.lorvirio.alarmmobile.android.webservice.response.TransactionItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryFragment extends AlarmMvpFragment<TransactionHistoryClient, TransactionHistoryView, TransactionHistoryPresenter> implements TransactionHistoryView  {

    /**
     * Set by registerChildFragment and cleared by unregisterChildFragment; displayPayments
     * forwards to it, so the payments page must be registered before a result arrives.
     */
    private TransactionHistoryPageFragment mPaymentsFragment;
    /**
     * Same lifecycle as mPaymentsFragment, but for group 1 and used by displayBills.
     */
    private TransactionHistoryPageFragment mBillsFragment;
    /**
     * Stays null when the system returns no cache root; clearPdfCache and deleteFileFromPdfCache
     * then do nothing.
     */
    private File mPdfCacheDir;
    /**
     * Maps a PDF file name such as "1234.pdf" to the file URI it was saved at.
     */
    private LruCache<String, Uri> mCachedStatementPdf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any PDF is saved, because SaveFileTask writes into mPdfCacheDir and
        // eviction deletes from it.
        initPdfCacheDirectory();

        // LruCache counts each entry as one by default, so it holds at most eight PDFs; putting a
        // ninth distinct name evicts the least recently used one and its file.
        mCachedStatementPdf = new LruCache<String, Uri>(8) {
            @Override
            protected void entryRemoved(final boolean evicted, final String key, final Uri oldValue,
                                        final Uri newValue) {
                // Only evictions delete the file; when put replaces an existing key, evicted is
                // false and the file, which has the same path, is kept.
                if (evicted) {
                    // The stored value is a file URI, so its path rebuilds the File that was
                    // written into the cache directory.
                    final File fileToBeDeleted = new File (oldValue.getPath());
                    deleteFileFromPdfCache(fileToBeDeleted);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.transaction_history_fragment, container, false);

        final TabLayout tabs = (TabLayout) view.findViewById(R.id.sliding_tab_layout);
        final ViewPager mPager = (ViewPager) view.findViewById(R.id.view_pager);

        // List position is tab position: index 0 is the payments tab with group 0 and index 1 the
        // bills tab with group 1, matching the ids registerChildFragment switches on.
        final List<Bundle> fragArgList = new ArrayList<>();

        final Bundle paymentsArgs = new Bundle();
        paymentsArgs.putString(TransactionHistoryPageFragment.CHILD_FRAGMENT_TITLE, getString(R.string.billing_history));
        paymentsArgs.putInt(TransactionHistoryPageFragment.CHILD_FRAGMENT_GROUP_ID, 0);

        final Bundle billsArgs = new Bundle();
        billsArgs.putString(TransactionHistoryPageFragment.CHILD_FRAGMENT_TITLE, getString(R.string.billing_bills));
        billsArgs.putInt(TransactionHistoryPageFragment.CHILD_FRAGMENT_GROUP_ID, 1);

        fragArgList.add(paymentsArgs);
        fragArgList.add(billsArgs);

        // The child fragment manager is used so each page's getParentFragment returns this
        // fragment, which the pages cast to TransactionHistoryView.
        FragmentAdapter mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragArgList);
        mPager.setAdapter(mFragmentAdapter);
        // Tab labels come from the adapter's getPageTitle.
        tabs.setupWithViewPager(mPager);

        return view;
    }

    @Override
    public TransactionHistoryPresenter createPresenter() {
        return new TransactionHistoryPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new BillingViewBillingHistoryPermissionsChecker();
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.billing_transaction_history_title;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean hasActionBarShadow() {return false;}

    @Override
    public void getTransactionHistory(String endDateUtc, String startDateUtc, int transactionGroup) {
        // Adds the selected customer id; the page supplies only the date range and its group.
        getPresenter().getTransactionHistory(getSelectedCustomerId(), endDateUtc, startDateUtc, transactionGroup);
    }

    @Override
    public List<TransactionItem> getCachedTransactions(int transactionGroupId) {
        return getPresenter().getCachedTransactions(transactionGroupId);
    }

    @Override
    public void displayPayments(List<TransactionItem> paymentItemList) {
        // Relies on the payments page having registered through registerChildFragment.
        mPaymentsFragment.displayTransactions(paymentItemList);
    }

    @Override
    public void showPaymentDetails(String title, String description, String balanceLabel, String amount,
                                   boolean hideAuthNum, String authNum, boolean hidePaymentMethod, String paymentMethod) {
        super.startNewFragment(TransactionDetailsFragment.newInstance(title, description, balanceLabel, amount,
                hideAuthNum, authNum, hidePaymentMethod, paymentMethod), true);
    }

    @Override
    public void displayBills(List<TransactionItem> billItemList) {
        mBillsFragment.displayTransactions(billItemList);
    }

    @Override
    public void getTransactionPdf(final int transactionType, final String transactionId) {
        // Transaction id "1234" gives "1234.pdf", used both as the cache key and as the saved
        // file's name.
        final String filename = transactionId + ".pdf";

        // On a hit the file is opened without caching it again; the get already marks the entry as
        // most recently used.
        if (mCachedStatementPdf.get(filename) != null) {
            this.openLocalPdfViaIntent(new File(mCachedStatementPdf.get(filename).getPath()), filename, false);
        } else {
            // On a miss the presenter downloads the document with the same filename, which showPdf
            // later receives.
            getPresenter().getTransactionPdf(getSelectedCustomerId(), transactionType, transactionId, filename);
        }
    }

    @Override
    public void showPdf(final byte[] pdfBytes, final String filename) {
        // The write runs on a background thread, and the task opens the file afterwards on the
        // main thread.
        new SaveFileTask(pdfBytes, filename).execute();
    }

    @Override
    public void showPdfDownloadProgressDialog() {
        super.showFragmentDialog(DialogFactory.buildPdfDownloadProgressDialog(this));
    }

    @Override
    public void dismissProgressDialog() {
        super.dismissActiveDialog();
    }

    @Override
    public void showProgressBar() {
        super.showProgressIndicator(true);
    }

    @Override
    public void hideProgressBar() {
        super.hideProgressIndicator();
    }

    @Override
    public void showErrorFromServer(final String errMsg) {
        super.showToastFromBackground(errMsg);
    }

    @Override
    public void showLocalError () {
        super.showToastFromBackground(R.string.billing_generic_error);
    }

    @Override
    public void registerChildFragment(TransactionHistoryPageFragment childBillsFragment, int transactionGroupId) {
        // Ids other than 0 and 1 are ignored.
        if (transactionGroupId == 0) {
            mPaymentsFragment = childBillsFragment;
        } else if(transactionGroupId == 1){
            mBillsFragment = childBillsFragment;
        }
    }

    @Override
    public void unregisterChildFragment(TransactionHistoryPageFragment childBillsFragment, int transactionGroupId) {
        if (transactionGroupId == 0) {
            mPaymentsFragment = null;
        } else if(transactionGroupId == 1){
            mBillsFragment = null;
        }
    }

    @Override
    public void onDestroy() {
        // Deletes every file in the PDF cache directory, so downloaded PDFs do not outlive this
        // screen.
        clearPdfCache();

        super.onDestroy();
    }

    //Pager adapter for the Payments and Bills tabs
    private static class FragmentAdapter extends FragmentPagerAdapter {
        /**
         * Each bundle carries the tab title and group id under the page fragment's CHILD_FRAGMENT
         * keys; the list size sets the tab count.
         */
        private List<Bundle> mmFragArguments = null;

        public  FragmentAdapter(FragmentManager fragmentManager, List<Bundle> fragArgList) {
            super(fragmentManager);
            mmFragArguments = fragArgList;

        }

        private String getTitle(Bundle args) {
            return args.getString(TransactionHistoryPageFragment.CHILD_FRAGMENT_TITLE);
        }

        private int getGroupId(Bundle args) {
            return args.getInt(TransactionHistoryPageFragment.CHILD_FRAGMENT_GROUP_ID);
        }

        @Override
        public Fragment getItem(int position) {
            // Only the group id reaches the page; the title is used just for the tab label.
            return TransactionHistoryPageFragment.newInstance(getGroupId(mmFragArguments.get(position)));
        }

        @Override
        public int getCount() {
            return mmFragArguments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTitle(mmFragArguments.get(position));
        }
    }

    //writes the pdf bytes into the pdf cache directory off the main thread, then opens the file
    private class SaveFileTask extends AsyncTask<Void, Void, File> {
        private byte[] mmRawBytes;
        private String mmFilename;

        public SaveFileTask(final byte[] pdfBytes, final String filename) {
            mmRawBytes = pdfBytes;
            mmFilename = filename;
        }

        @Override
        protected File doInBackground(Void... params) {
            // A file with the same name in the cache directory is overwritten.
            File file = new File(mPdfCacheDir, mmFilename);
            boolean success = writeToFile(mmRawBytes, file);
            // A null result makes onPostExecute report a local error instead of opening a file.
            if (!success) {
                file = null;
            }
            return file;
        }

        @Override
        protected void onPostExecute(final File file) {
            // Passing true caches the new file so a later request for the same transaction skips
            // the download.
            openLocalPdfViaIntent(file, mmFilename, true);
        }

        private boolean writeToFile(final byte[] bytes, final File file) {
            boolean success = false;
            try {
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(bytes);
                fos.close();
                success = true;
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return success;
        }
    }

    /**
     * Opens a saved PDF in another app, or shows a local error when the save failed.
     */
    private void openLocalPdfViaIntent(final File file, final String filename, final boolean cachePdf) {
        if (file == null) {
            AlarmLogger.e("File does not exist");
            showLocalError();
        } else {
            // The file URI, not the content URI, is cached, because eviction and getTransactionPdf
            // rebuild a File from its path.
            final Uri uri = Uri.fromFile(file);
            if (cachePdf) {
                mCachedStatementPdf.put(filename, uri);
            }

            Uri contentUri = null;
            try {
                // Another app cannot read a private cache file directly, so a FileProvider content
                // URI is built; if the provider rejects the file, a local error is shown and
                // nothing opens.
                contentUri = FileProvider.getUriForFile(getContext(), FileUtils.getAuthority(getContext()), file);
            } catch (Exception e) {
                showLocalError();
                return;
            }

            final Intent pdfAppIntent = new Intent(Intent.ACTION_VIEW);

            pdfAppIntent.setDataAndType(contentUri, "application/pdf");
            // Grants the receiving viewer temporary read access to the content URI.
            pdfAppIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                super.startActivity(pdfAppIntent);
            } catch (ActivityNotFoundException e) {
                AlarmLogger.w(e, "Failed to find app to open local pdf via intent");
                // No installed app handles PDFs, so the user is sent to a PDF reader's store
                // listing.
                sendToPlayStore();
            }
        }
    }

    private void sendToPlayStore() {
        try {
            // The store app's market scheme is tried first; without a store app, the web listing
            // is opened instead.
            super.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.adobe.reader")));
        } catch (android.content.ActivityNotFoundException exception) {
            AlarmLogger.w(exception, "Failed to find app to download pdf reader");
            super.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader")));
        }
    }

    private void initPdfCacheDirectory(){
        final File cacheRootDir = getContext().getCacheDir();
        // With no cache root, mPdfCacheDir stays null.
        if (cacheRootDir == null) {
            AlarmLogger.e("Failed getting cache directories from the system.");
        } else {
            AlarmLogger.i("SaveFileTask will use application directory");
            // A PdfCache directory under the app's cache directory holds only downloaded PDFs, so
            // clearPdfCache can delete everything in it.
            mPdfCacheDir = new File(getContext().getCacheDir(), "PdfCache");
            if (!mPdfCacheDir.exists()) {
                final boolean dirCreated = mPdfCacheDir.mkdirs();
                if (dirCreated) {
                    AlarmLogger.i("Created directory: " + mPdfCacheDir.getAbsolutePath());
                } else {
                    AlarmLogger.i("Failed creating directory: " + mPdfCacheDir.getAbsolutePath());
                }
            }
        }
    }

    private void clearPdfCache() {
        if (mPdfCacheDir != null) {
            // listFiles returns null when the path is not a directory or cannot be read, for
            // example when mkdirs failed.
            final File[] files = mPdfCacheDir.listFiles();

            if (files != null) {
                for (final File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Deletes the target only if it appears in the cache directory listing, comparing by path, and
     * returns whether it was found.
     */
    private boolean deleteFileFromPdfCache(final File target) {
        boolean deleted = false;
        if (mPdfCacheDir != null) {
            final File[] files = mPdfCacheDir.listFiles();

            if (files != null) {
                for (final File file : files) {
                    if (file.equals(target)) {
                        file.delete();
                        deleted = true;
                        break;
                    }
                }
            }
        }

        return deleted;
    }
}
