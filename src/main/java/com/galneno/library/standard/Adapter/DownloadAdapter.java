/*
 * Binds each downloaded item in a list to a card in a RecyclerView. The card shows the title, the
 * author, the cover, and either reading progress or a file-type label. Tapping a card opens the
 * file: PDFs go to the in-app viewer, and other types go to any installed app that handles their
 * MIME type. A share button sends the item's link, and a delete button removes the local file, the
 * database record and the list entry. The adapter, its click listeners and the delete dialog all
 * share the same list, the DatabaseHandler and the animate flag.
 */
package com.galneno.library.standard.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galneno.library.standard.Activity.MainActivity;
import com.galneno.library.standard.Activity.PDFShow;
import com.galneno.library.standard.DataBase.DatabaseHandler;
import com.galneno.library.standard.Item.DownloadList;
import com.galneno.library.standard.R;
import com.galneno.library.standard.Util.MathInt;
import com.galneno.library.standard.Util.Method;
import com.balysv.materialripple.MaterialRippleLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * One adapter serves one list. Row positions are captured when each row is bound, so every change
 * to the list must be followed by notify calls that rebind the rows it shifts.
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {

    /**
     * Used to inflate rows, start intents, show toasts and dialogs, and read resources.
     */
    private Activity activity;
    /**
     * Held by reference, not copied: removals made in the delete dialog also change the caller's
     * list.
     */
    private List<DownloadList> downloadLists;
    /**
     * Created once per adapter. It marks items as done on bind and checks and deletes records from
     * the delete button.
     */
    private DatabaseHandler db;
    /**
     * Controls the entry animation in onBindViewHolder. The first confirmed deletion sets it to
     * false and nothing sets it back, so later binds do not animate.
     */
    private boolean animate;

    public DownloadAdapter(Activity activity, List<DownloadList> downloadLists, boolean animate) {
        this.activity = activity;
        this.downloadLists = downloadLists;
        this.animate = animate;
        db = new DatabaseHandler(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself while the parent's layout
        // params still apply.
        View view = LayoutInflater.from(activity).inflate(R.layout.download_adapter, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Fills one row and installs its listeners. Every listener closes over the position captured
     * here, so it stays correct only until the list shifts and the row is rebound. The
     * SuppressLint annotation silences the lint warning about keeping that position.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.textView_Name.setText(downloadLists.get(position).getTitle());

        // Adds the prefix glyph only for a non-empty author. The next check can still clear the
        // text again.
        if (downloadLists.get(position).getAuthor() != null && !downloadLists.get(position).getAuthor().equals("")) {
            holder.textviewAuthor.setText(Method.getEmojiByUnicode(0x23E4) + " " + downloadLists.get(position).getAuthor());
        }

        // Authors that are missing, empty or shorter than five characters are blanked, even if the
        // block above just set them.
        if (downloadLists.get(position).getAuthor() == null || downloadLists.get(position).getAuthor().equals("") || downloadLists.get(position).getAuthor().length() < 5) {
            holder.textviewAuthor.setText("");
        }

        // Progress treats the stored page as zero-based: page "3" of pageCount "10" gives 4, which
        // is not 10, so this branch shows "3 of 10". Any non-null page that is not the last one
        // lands here, including page "0" with a count above 1.
        if (downloadLists.get(position).getPage() != null && (MathInt.ParsIntOrDefalt(downloadLists.get(position).getPage()) + 1) != MathInt.ParsIntOrDefalt(downloadLists.get(position).getPageCount())) {
            holder.completeReadWrapper.setVisibility(View.VISIBLE);
            holder.textViewNew.setVisibility(View.GONE);
            holder.readPagesCount.setText(" قرأت " + Method.getEmojiByUnicode(0x1F453) + " " + downloadLists.get(position).getPage() + " من " + downloadLists.get(position).getPageCount() + " صفحة " 
            );
        } else if (MathInt.ParsIntOrDefalt(downloadLists.get(position).getPage()) == 0) {
            // Reached only after the first test failed. That happens for a null page when
            // ParsIntOrDefalt yields 0 for it, or for page "0" with a page count of 1. Either way
            // no progress is shown and a type label appears instead.
            holder.completeReadWrapper.setVisibility(View.GONE);

            // ".pptx" is tested before ".ppt" and ".docx" before ".doc", because the shorter
            // extension is a substring of the longer one. Reversing the order would label every
            // PPTX as PPT and every DOCX as DOC. Any other URL falls back to "PDF".
            if (downloadLists.get(position).getUrl().contains(".pptx")) {
                holder.textViewNew.setText("PPTX");
            } else if (downloadLists.get(position).getUrl().contains(".ppt")) {
                holder.textViewNew.setText("PPT");
            } else if (downloadLists.get(position).getUrl().contains(".docx")) {
                holder.textViewNew.setText("DOCX");
            } else if (downloadLists.get(position).getUrl().contains(".doc")) {
                holder.textViewNew.setText("DOC");
            } else if (downloadLists.get(position).getUrl().contains(".rar")) {
                holder.textViewNew.setText("RAR");
            } else if (downloadLists.get(position).getUrl().contains(".zip")) {
                holder.textViewNew.setText("ZIP");
            } else {
                holder.textViewNew.setText("PDF");
            }

            holder.textViewNew.setVisibility(View.VISIBLE);
        } else if ((MathInt.ParsIntOrDefalt(downloadLists.get(position).getPage()) + 1) == MathInt.ParsIntOrDefalt(downloadLists.get(position).getPageCount())) {
            // Last page reached. Example: page "9" with pageCount "10" gives 9 + 1 = 10. The row
            // then shows the completion text and marks the item done in the database on every bind
            // of this row.
            Log.e("EQUAL", "onBindViewHolder: " + MathInt.ParsIntOrDefalt(downloadLists.get(position).getPage()) + MathInt.ParsIntOrDefalt(downloadLists.get(position).getPageCount()));
            holder.completeReadWrapper.setVisibility(View.VISIBLE);
            holder.readPagesCount.setText(Method.getEmojiByUnicode(0x1F453) + "  اتممت قراءته. " + Method.getEmojiByUnicode(0x2714
            ));
            db.SetDoneRead(downloadLists.get(position).getId());
            holder.textViewNew.setVisibility(View.GONE);
        } else {
            // Runs only when the first three tests all failed, meaning a null page whose parsed
            // value is neither 0 nor one less than the page count. Only the six non-PDF extensions
            // set a label here; any other URL keeps the label text from the row's previous bind.
            holder.completeReadWrapper.setVisibility(View.GONE);

            if (downloadLists.get(position).getUrl().contains(".pptx")) {
                holder.textViewNew.setText("PPTX");
            } else if (downloadLists.get(position).getUrl().contains(".ppt")) {
                holder.textViewNew.setText("PPT");
            } else if (downloadLists.get(position).getUrl().contains(".docx")) {
                holder.textViewNew.setText("DOCX");
            } else if (downloadLists.get(position).getUrl().contains(".doc")) {
                holder.textViewNew.setText("DOC");
            } else if (downloadLists.get(position).getUrl().contains(".rar")) {
                holder.textViewNew.setText("RAR");
            } else if (downloadLists.get(position).getUrl().contains(".zip")) {
                holder.textViewNew.setText("ZIP");
            }
            holder.textViewNew.setVisibility(View.VISIBLE);
        }

        // From Android Q on the cover is loaded from the stored path as it is; older versions strip
        // "Download/" from it first. Keep this test in step with the paths used when deleting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Picasso.with(activity)
                    .load("file://" + downloadLists.get(position).getImage())
                    .placeholder(R.drawable.default2)
                    .into(holder.imageView);
        } else {
            Picasso.with(activity)
                    .load("file://" + downloadLists.get(position).getImage().replace("Download/", ""))
                    .placeholder(R.drawable.default2)
                    .into(holder.imageView);
        }

        // Opening logic for the whole card. It branches on whether the item is on the device, and
        // if not, on whether the network is available.
        holder.wrapperID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The ".pdf" test comes first. The later tests use contains(), so a URL holding
                // several of the extensions is opened as the first match.
                if (downloadLists.get(position).isDownloaded()) {

                    if (downloadLists.get(position).getUrl().contains(".pdf")) {
                        // PDFs stay inside the app. The saved page and the book id are passed
                        // along, so the viewer can resume and record progress for this item.
                        activity.startActivity(new Intent(activity, PDFShow.class)
                                .putExtra("link", downloadLists.get(position).getUrl())
                                .putExtra("bookid", downloadLists.get(position).getId())
                                .putExtra("toolbarTitle", downloadLists.get(position).getTitle())
                                .putExtra("pageSaved", downloadLists.get(position).getPage())
                                .putExtra("type", "file"));
                    } else if (downloadLists.get(position).getUrl().contains(".ppt") || downloadLists.get(position).getUrl().contains(".pptx")) {
                        // External file types follow one pattern: build a file URI and an
                        // ACTION_VIEW intent with a fixed MIME type. If queryIntentActivities
                        // finds a handler the intent is started, otherwise a no_app_to_open toast
                        // is shown. This check keeps startActivity from being called with no
                        // matching app.
                        Uri uri = Uri.fromFile(new File(downloadLists.get(position).getUrl()));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                        PackageManager pm = activity.getPackageManager();
                        List<ResolveInfo> appsList = pm.queryIntentActivities(intent, 0);
                        if (appsList.size() > 0) {
                            activity.startActivity(intent);
                        } else {
                            Toast.makeText(activity, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
                        }
                    } else if (downloadLists.get(position).getUrl().contains(".doc") || downloadLists.get(position).getUrl().contains(".docx")) {
                        File file = new File(downloadLists.get(position).getUrl());
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/msword");
                        PackageManager pm = activity.getPackageManager();
                        List<ResolveInfo> appsList = pm.queryIntentActivities(intent, 0);
                        if (appsList.size() > 0) {
                            activity.startActivity(intent);
                        } else {
                            Toast.makeText(activity, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
                        }
                    } else if (downloadLists.get(position).getUrl().contains(".rar")) {
                        Uri uri = Uri.fromFile(new File(downloadLists.get(position).getUrl()));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/rar");
                        PackageManager pm = activity.getPackageManager();
                        List<ResolveInfo> appsList = pm.queryIntentActivities(intent, 0);
                        if (appsList.size() > 0) {
                            activity.startActivity(intent);
                        } else {
                            Toast.makeText(activity, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
                        }
                    } else if (downloadLists.get(position).getUrl().contains(".zip")) {
                        File file = new File(downloadLists.get(position).getUrl());
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/zip");
                        PackageManager pm = activity.getPackageManager();
                        List<ResolveInfo> appsList = pm.queryIntentActivities(intent, 0);
                        if (appsList.size() > 0) {
                            activity.startActivity(intent);
                        } else {
                            Toast.makeText(activity, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (Method.isNetworkAvailable(activity)) {
                    // For a file that is not on the device, this sends MainActivity the item's web
                    // link under the BookAadapterSearchKey extra and tells the user the file was
                    // not found. Without a network only the re_download toast is shown.
                    activity.startActivity(new Intent(activity, MainActivity.class)
                            .putExtra("BookAadapterSearchKey", "https://readingroom.example/free-" + downloadLists.get(position).getId() + "-download"));
                    Toast.makeText(activity, R.string.file_not_found, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, R.string.re_download, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same behaviour as the card click, attached to the completion label so tapping it opens
        // the item too. Changes to either handler have to be copied into the other to keep them
        // matching.
        holder.completeReadTV.setOnClickListener(view -> {

            if (downloadLists.get(position).isDownloaded()) {

                if (downloadLists.get(position).getUrl().contains(".pdf")) {
                    activity.startActivity(new Intent(activity, PDFShow.class)
                            .putExtra("link", downloadLists.get(position).getUrl())
                            .putExtra("bookid", downloadLists.get(position).getId())
                            .putExtra("toolbarTitle", downloadLists.get(position).getTitle())
                            .putExtra("pageSaved", downloadLists.get(position).getPage())
                            .putExtra("type", "file"));
                } else if (downloadLists.get(position).getUrl().contains(".ppt") || downloadLists.get(position).getUrl().contains(".pptx")) {
                    Uri uri = Uri.fromFile(new File(downloadLists.get(position).getUrl()));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                    PackageManager pm = activity.getPackageManager();
                    List<ResolveInfo> appsList = pm.queryIntentActivities(intent, 0);
                    if (appsList.size() > 0) {
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
                    }
                } else if (downloadLists.get(position).getUrl().contains(".doc") || downloadLists.get(position).getUrl().contains(".docx")) {
                    File file = new File(downloadLists.get(position).getUrl());
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/msword");
                    PackageManager pm = activity.getPackageManager();
                    List<ResolveInfo> appsList = pm.queryIntentActivities(intent, 0);
                    if (appsList.size() > 0) {
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
                    }
                } else if (downloadLists.get(position).getUrl().contains(".rar")) {
                    Uri uri = Uri.fromFile(new File(downloadLists.get(position).getUrl()));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/rar");
                    PackageManager pm = activity.getPackageManager();
                    List<ResolveInfo> appsList = pm.queryIntentActivities(intent, 0);
                    if (appsList.size() > 0) {
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
                    }
                } else if (downloadLists.get(position).getUrl().contains(".zip")) {
                    File file = new File(downloadLists.get(position).getUrl());
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/zip");
                    PackageManager pm = activity.getPackageManager();
                    List<ResolveInfo> appsList = pm.queryIntentActivities(intent, 0);
                    if (appsList.size() > 0) {
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (Method.isNetworkAvailable(activity)) {
                activity.startActivity(new Intent(activity, MainActivity.class)
                        .putExtra("BookAadapterSearchKey", "https://readingroom.example/free-" + downloadLists.get(position).getId() + "-download"));
                Toast.makeText(activity, R.string.file_not_found, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.re_download, Toast.LENGTH_LONG).show();
            }
        });

        // Shares the same link that the not-downloaded branch builds from the item id, as plain
        // text through ACTION_SEND with no chooser.
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        "https://readingroom.example/free-" + downloadLists.get(position).getId() + "-download");
                sendIntent.setType("text/plain");
                activity.startActivity(sendIntent);
            }
        });

        // The confirmation dialog opens only when db.checkIdPdf returns false for this id.
        // Otherwise the empty_download toast is shown and nothing is deleted.
        holder.button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!db.checkIdPdf(downloadLists.get(position).getId())) {
                    final AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setMessage(R.string.deleteConfirmMessage)
                            .setTitle(" ")
                            .setIcon(activity.getResources().getDrawable(R.drawable.ic_delete))
                            .setPositiveButton(R.string.yes_ar, new DialogInterface.OnClickListener() {
                                // Confirmed deletion runs in order: remove the file from storage,
                                // delete the database record, then drop the list entry and notify
                                // the RecyclerView.
                                public void onClick(DialogInterface dialog, int which) {
                                    // The path is rebuilt from the id and the extension, not taken
                                    // from getUrl(). The file is "filename-<id>.<ext>" under
                                    // libraryBooks, inside the public Downloads directory from
                                    // Android Q on and in the external storage root before that.
                                    // For example, id 42 with a ".docx" URL targets
                                    // "filename-42.docx". The extension order matches the label
                                    // order above so PPTX and DOCX are not taken for PPT and DOC.
                                    try {
                                        if (downloadLists.get(position).getUrl().contains(".pdf")) {
                                            File file;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/libraryBooks/", "filename-" + downloadLists.get(position).getId() + ".pdf");
                                            } else {
                                                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/libraryBooks/", "filename-" + downloadLists.get(position).getId() + ".pdf");
                                            }
                                            // The boolean from delete() is ignored. A missing or
                                            // locked file does not stop the database record and
                                            // the list entry from being removed below.
                                            file.delete();
                                        } else if (downloadLists.get(position).getUrl().contains(".pptx")) {
                                            File file;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/libraryBooks/", "filename-" + downloadLists.get(position).getId() + ".pptx");
                                            } else {
                                                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/libraryBooks/", "filename-" + downloadLists.get(position).getId() + ".pptx");
                                            }
                                            file.delete();
                                        } else if (downloadLists.get(position).getUrl().contains(".ppt")) {
                                            File file;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/libraryBooks/", "filename-" + downloadLists.get(position).getId() + ".ppt");
                                            } else {
                                                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/libraryBooks/", "filename-" + downloadLists.get(position).getId() + ".ppt");
                                            }
                                            file.delete();
                                        } else if (downloadLists.get(position).getUrl().contains(".docx")) {
                                            File file;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/libraryBooks/", "filename-" + downloadLists.get(position).getId() + ".docx");
                                            } else {
                                                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/libraryBooks/", "filename-" + downloadLists.get(position).getId() + ".docx");
                                            }
                                            file.delete();
                                        } else if (downloadLists.get(position).getUrl().contains(".doc")) {
                                            File file;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/libraryBooks/", "filename-" + downloadLists.get(position).getId() + ".doc");
                                            } else {
                                                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/libraryBooks/", "filename-" + downloadLists.get(position).getId() + ".doc");
                                            }
                                            file.delete();
                                        } else if (downloadLists.get(position).getUrl().contains(".rar")) {
                                            File file;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/libraryBooks/", "filename-" + downloadLists.get(position).getId() + ".rar");
                                            } else {
                                                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/libraryBooks/", "filename-" + downloadLists.get(position).getId() + ".rar");
                                            }
                                            file.delete();
                                        } else if (downloadLists.get(position).getUrl().contains(".zip")) {
                                            File file;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/libraryBooks/", "filename-" + downloadLists.get(position).getId() + ".zip");
                                            } else {
                                                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/libraryBooks/", "filename-" + downloadLists.get(position).getId() + ".zip");
                                            }
                                            file.delete();
                                        }
                                    } catch (Exception e) {
                                        // Only logged. The steps after this catch still run, so
                                        // the item leaves the library even if building the path or
                                        // deleting threw an exception.
                                        e.printStackTrace();
                                    }

                                    db.deletePdf(downloadLists.get(position).getId());
                                    // Cleared before notifying so that the rows rebound by the
                                    // range change below do not replay the entry animation.
                                    animate = false;
                                    // Removes the entry from the caller's list too, since the
                                    // adapter holds the same reference.
                                    downloadLists.remove(position);
                                    notifyItemRemoved(position);
                                    // Rebinds every row from the removed position on so their
                                    // listeners capture the shifted positions. Without it, tapping
                                    // a later row would act on the item that used to sit there, or
                                    // index past the end. Example: with 5 items, removing position
                                    // 1 leaves 4 items, and rows 1 to 3 are rebound.
                                    notifyItemRangeChanged(position, downloadLists.size());
                                    Toast.makeText(activity, "تم حذف الكتاب من مكتبتك", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .setNegativeButton(R.string.no_ar, null)
                            .create();
                    // Button colours are set in onShow because AlertDialog creates its buttons
                    // only when it is shown. getButton would return null if called before show().
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
                        }
                    });

                    dialog.show();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.empty_download), Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Plays the up_from_bottom animation on every bind while the flag is true, including binds
        // from scrolling.
        if (animate) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
        }

        // The title typeface is set on every bind. The other text views get theirs once, in the
        // ViewHolder constructor.
        holder.textView_Name.setTypeface(Method.scriptable);
    }

    /**
     * Always reflects the shared list's current size, which the delete dialog shrinks.
     */
    @Override
    public int getItemCount() {
        return downloadLists.size();
    }

    /**
     * Caches the views of one download_adapter row so onBindViewHolder does not look them up again
     * for each bind. The font for the author, page-count and completion labels is set here once
     * per holder, because those views are reused across binds.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout linearLayout;
        private ImageView button;
        private ImageView share;
        private RoundedImageView imageView;
        private TextView textView_Name;
        private LinearLayout completeReadWrapper;
        private TextView textviewAuthor;
        private TextView textViewNew;
        private TextView readPagesCount;
        private TextView completeReadTV;
        private MaterialRippleLayout wrapperID;

        public ViewHolder(View itemView) {
            super(itemView);

            linearLayout = itemView.findViewById(R.id.ll_download_adapter);
            button = itemView.findViewById(R.id.button_delete_adapter);
            share = itemView.findViewById(R.id.button_share_adapter);
            imageView = itemView.findViewById(R.id.imageView_download_adapter);
            textView_Name = itemView.findViewById(R.id.textViewName_download_adapter);
            completeReadWrapper = itemView.findViewById(R.id.completeReadWrapper);
            textviewAuthor = itemView.findViewById(R.id.textviewAuthor);
            textViewNew = itemView.findViewById(R.id.textviewNew);
            // Set as soon as the view is found. Each typeface call has to come after the
            // findViewById for the same view.
            textviewAuthor.setTypeface(Method.scriptable);
            readPagesCount = itemView.findViewById(R.id.readPagesCount);
            completeReadTV = itemView.findViewById(R.id.completeReadTV);
            readPagesCount.setTypeface(Method.scriptable);
            // This is the ripple wrapper that receives the card's click listener in
            // onBindViewHolder.
            wrapperID = itemView.findViewById(R.id.wrapperID);
            completeReadTV.setTypeface(Method.scriptable);
        }
    }
}
