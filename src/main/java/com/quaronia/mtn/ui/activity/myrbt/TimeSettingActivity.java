/*
 * Lets the user choose and save a time window for a tone in one of three modes: a range of
 * half-hour slots in the day, a range of weekdays, or a range of month/day dates in the year. The
 * launching intent supplies the saved mode, the window as 14-digit yyyyMMddHHmmss strings and an
 * id. refreshWheelData turns those strings into wheel positions and labels. The pick dialogs check
 * the chosen range, encode it back into fixed-year strings and send it through IUMyRBTLogic.
 * handleStateMessage commits the requested values only once the logic reports success. The saved
 * mode (type) is kept apart from the mode the radio group is showing (currentType), and both drive
 * what the dialogs and labels show.
 */
package com.quaronia.mtn.ui.activity.myrbt;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatix.rbt.rbtmanager.api.model.RbtSettoneReq;
import com.dordatix.rbt.rbtmanager.api.model.SetRbtSettoneResp;
import com.dordatix.sdk.GAUtils;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.softclient.common.widget.picktime.ArrayWheelAdapter;
import com.huawei.softclient.common.widget.picktime.OnWheelScrollListener;
import com.huawei.softclient.common.widget.picktime.WheelView;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.myrbt.IUMyRBTLogic;
import com.quaronia.mtn.ui.BasicActivity;
import com.quaronia.mtn.ui.widget.dialog.RbtAlertDialog;
import com.quaronia.mtn.logic.RBTMessageType.LoginMessageType;
import com.quaronia.mtn.logic.RBTMessageType.MyRBTMessageType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeSettingActivity extends BasicActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Pattern used both to parse the saved start/end strings and to shape the strings built by the
     * dialogs; the year, month, day, hour, minute and second fields each sit at a fixed offset.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Fallback window value, parsed into rawDate when a saved time cannot be read, and copied into
     * startTime/endTime after a delete succeeds.
     */
    private static String date = "20030101000000";
    /**
     * Static and filled in initView; until then it is null, so any parse fallback relies on
     * initView having run.
     */
    private static Date rawDate;
    private String[] dayOfWeekArray;
    private String[] monthOfYearArray;
    private String[] dayOfMonthArray;
    private String[] hourOfDayArray;
    /**
     * Day-of-month adapters for 28-, 30- and 31-day months; adjustSubordinateWheel swaps between
     * them so the day wheel never offers a date the chosen month lacks.
     */
    private ArrayWheelAdapter<String> monthAdapter28;
    private ArrayWheelAdapter<String> monthAdapter30;
    private ArrayWheelAdapter<String> monthAdapter31;
    /**
     * Looked up by wheel index and spliced into the saved time strings, so entry i must be a
     * two-digit field that parses back to the value refreshWheelData expects for index i.
     */
    private String[] formativeNumArray;

    private RadioGroup mSetGroup;
    private RadioButton mSetDay;
    private RadioButton mSetWeek;
    private RadioButton mSetYear;
    private RelativeLayout mSelectLayout;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    private String startTime;
    private String endTime;
    private String ccode;
    private String setId;
    
    /**
     * Mode that is currently saved; NONE when nothing is saved, which hides the clear button and
     * the selection area.
     */
    private TimeType type = TimeType.NONE;
    /**
     * Mode the radio group is showing; it can differ from type while the user browses a mode that
     * has not been saved yet.
     */
    private TimeType currentType;
    
    /**
     * Strings built by the last accepted dialog, sent by requestServer; the Date fields hold the
     * parsed saved times shown by refreshWheelData.
     */
    private String mStartTime;
    private String mEndTime;
    private Date mStartDate;
    private Date mEndDate;

    /**
     * One flag per wheel (begin, end, or month/day pairs), set while that wheel is scrolling; OK
     * is refused while any flag is set so a value still in motion is never saved.
     */
    private boolean[] mScrollFlag = new boolean[4];
    /**
     * Wheel positions shared between refreshWheelData and the dialogs: slots 0 and 1 hold
     * begin/end for day and week, and for year slots 0-1 hold the start month/day and slots 2-3
     * the end month/day.
     */
    private int[] wheelIndex = new int[4];
    /**
     * Day wheels of the last four-wheel dialog; kept as fields so the month wheels' scroll
     * listener can re-fit them.
     */
    private WheelView wheel2;
    private WheelView wheel4;

    /**
     * True from requestServer until the set or edit result arrives; success messages are ignored
     * unless it is set.
     */
    private boolean isReq = false;
    /**
     * True while a delete is in flight and for 200 ms after it succeeds; taps on the start/end
     * fields open no dialog during that time.
     */
    private boolean isReqClear = false;
    /**
     * Set once any set or edit succeeds, so onDestroy asks the logic to re-query the server.
     */
    private boolean haveSetted = false;

    /**
     * Snapshot of what requestServer sent, copied into type/startTime/endTime only when the server
     * confirms.
     */
    private TimeType reqType;
    private String reqStartTime;
    private String reqEndTime;

    private IUMyRBTLogic mMyRBTLogic;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_time_setting;
    }

    @Override
    protected int getTitleContentTextResId() {
        return R.string.gui_tonelistopr_setting_commandbutton_time;
    }

    /**
     * The right-hand clear button is shown only while a mode is saved; its visibility is fixed
     * from type each time this runs.
     */
    @Override
    protected void initTitlebarRightIcon(int resourceId) {
        findViewById(R.id.title_right_icon).setVisibility(View.INVISIBLE);
        View view = findViewById(R.id.title_right_clear_btn);
        if (type != TimeType.NONE) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleRightIconClicked();
            }
        });
    }

    @Override
    protected void onTitleRightIconClicked() {
        showDeleteDialog();
    };

    @Override
    protected void bindListener() {
        super.bindListener();
        mStartTimeTv.setOnClickListener(this);
        mEndTimeTv.setOnClickListener(this);
        mSetGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initView() {
        // rawDate is parsed first so the fallback exists before initIntent and refreshWheelData
        // parse the saved times.
        super.initView();
        try {
            rawDate = dateFormat.parse(date);
        } catch (ParseException e) {
            Logger.e(mTAG, "Raw Date parse fail!");
        }
        dayOfWeekArray = getResources().getStringArray(R.array.day_of_week);
        monthOfYearArray = getResources().getStringArray(R.array.month_of_year);
        dayOfMonthArray = getResources().getStringArray(R.array.day_of_month);
        hourOfDayArray = getResources().getStringArray(R.array.hour_of_day);
        String[] dayOfMonthArray30 = getResources().getStringArray(R.array.day_of_month_30);
        String[] dayOfMonthArray28 = getResources().getStringArray(R.array.day_of_month_28);
        formativeNumArray = getResources().getStringArray(R.array.formative_num_array);

        // The three day adapters are built once and reused by every four-wheel dialog, so
        // switching months only swaps adapters.
        monthAdapter31 = new ArrayWheelAdapter<String>(dayOfMonthArray);
        monthAdapter30 = new ArrayWheelAdapter<String>(dayOfMonthArray30);
        monthAdapter28 = new ArrayWheelAdapter<String>(dayOfMonthArray28);

        mSetGroup = (RadioGroup) findViewById(R.id.setting_time_rg);
        mSetDay = (RadioButton) findViewById(R.id.setting_day_rb);
        mSetWeek = (RadioButton) findViewById(R.id.setting_week_rb);
        mSetYear = (RadioButton) findViewById(R.id.setting_year_rb);

        mSelectLayout = (RelativeLayout) findViewById(R.id.select_layout);

        mStartTimeTv = (TextView) findViewById(R.id.start_time);
        mEndTimeTv = (TextView) findViewById(R.id.end_time);

        initIntent();
        refreshWheelData();
    }

    /**
     * Maps the timetype extra 2, 3 and 5 to DAY, WEEK and YEAR and checks the matching radio
     * button; any other value, including the default 0, leaves type at NONE and hides the
     * selection area.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            ccode = intent.getStringExtra("ccode");
            startTime = intent.getStringExtra("starttime");
            endTime = intent.getStringExtra("endtime");
            setId = intent.getStringExtra("setid");
            int timeType = intent.getIntExtra("timetype", 0);
            switch (timeType) {
                case 2:
                    type = TimeType.DAY;
                    mSetDay.setChecked(true);
                    break;
                case 3:
                    type = TimeType.WEEK;
                    mSetWeek.setChecked(true);
                    break;
                case 5:
                    type = TimeType.YEAR;
                    mSetYear.setChecked(true);
                    break;
                default:
                    type = TimeType.NONE;
                    mSelectLayout.setVisibility(View.GONE);
                    break;
            }
            // Starting with currentType equal to type makes the first refreshWheelData show the
            // saved window instead of placeholders.
            currentType = type;
            Logger.i(mTAG, "getIntent() data : " + "ccode = " + ccode
                    + ", timeType = " + timeType
                    + ", startTime : " + startTime
                    + ", endTime : " + endTime
                    + ", setid : " + setId);
        }
    }

    /**
     * For the mode the radio group shows, sets both labels and wheelIndex. If that mode differs
     * from the saved one, the labels get placeholders and the begin/end positions reset to 0.
     * Otherwise the saved start and end strings are parsed, and a string that cannot be parsed
     * falls back to rawDate, which gives position 0.
     */
    private void refreshWheelData() {
        switch (currentType) {
            case DAY:
                if (type != currentType) {
                    mStartTimeTv.setText("--:--");
                    mEndTimeTv.setText("--:--");
                    wheelIndex[0] = 0;
                    wheelIndex[1] = 0;
                } else {
                    // 开始时间
                    try {
                        mStartDate = dateFormat.parse(startTime);
                    } catch (ParseException e) {
                        Logger.e(mTAG, "Parse startTime error" + e.getStackTrace());
                        mStartDate = rawDate;
                    }
                    // For example, a saved start of 20030101133000 gives hour 13 and minute 30, so
                    // index 27 and the label hourOfDayArray[27].
                    int index = calcHourIndex(mStartDate);
                    mStartTimeTv.setText(hourOfDayArray[index]);
                    wheelIndex[0] = index;
                    // 结束时间
                    try {
                        mEndDate = dateFormat.parse(endTime);
                    } catch (ParseException e) {
                        Logger.e(mTAG, "Parse endTime error" + e.getStackTrace());
                        mEndDate = rawDate;
                    }
                    index = calcHourIndex(mEndDate);
                    mEndTimeTv.setText(hourOfDayArray[index]);
                    wheelIndex[1] = index;
                }
                break;
            case WEEK:
                if (type != currentType) {
                    mStartTimeTv.setText("--.");
                    mEndTimeTv.setText("--.");
                    wheelIndex[0] = 0;
                    wheelIndex[1] = 0;
                } else {
                    // 开始时间
                    try {
                        mStartDate = dateFormat.parse(startTime);
                    } catch (ParseException e) {
                        Logger.e(mTAG, "Parse startTime error" + e.getStackTrace());
                        mStartDate = rawDate;
                    }
                    // Week mode keeps the weekday in the day-of-month field, so day 3 in
                    // 20030103000000 becomes position 2; a day past the end of the weekday list
                    // drops back to 0.
                    wheelIndex[0] = mStartDate.getDate() - 1;
                    if (wheelIndex[0] > dayOfWeekArray.length - 1) {
                        wheelIndex[0] = 0;
                    }
                    mStartTimeTv.setText(dayOfWeekArray[wheelIndex[0]]);
                    // 结束时间
                    try {
                        mEndDate = dateFormat.parse(endTime);
                    } catch (ParseException e) {
                        Logger.e(mTAG, "Parse endTime error" + e.getStackTrace());
                        mEndDate = rawDate;
                    }
                    wheelIndex[1] = mEndDate.getDate() - 1;
                    if (wheelIndex[1] > dayOfWeekArray.length - 1) {
                        wheelIndex[1] = 0;
                    }
                    mEndTimeTv.setText(dayOfWeekArray[wheelIndex[1]]);
                }
                break;
            case YEAR:
                if (type != currentType) {
                    mStartTimeTv.setText("--.--");
                    mEndTimeTv.setText("--.--");
                    wheelIndex[0] = 0;
                    wheelIndex[1] = 0;
                } else {
                    // 开始时间
                    try {
                        mStartDate = dateFormat.parse(startTime);
                    } catch (ParseException e) {
                        Logger.e(mTAG, "Parse startTime error" + e.getStackTrace());
                        mStartDate = rawDate;
                    }
                    // getMonth is zero-based and getDate is one-based, so 20030315000000 gives
                    // month position 2 and day position 14. An out-of-range month resets both
                    // positions of that pair.
                    wheelIndex[0] = mStartDate.getMonth();
                    wheelIndex[1] = mStartDate.getDate() - 1;
                    if (wheelIndex[0] > monthOfYearArray.length - 1) {
                        wheelIndex[0] = 0;
                        wheelIndex[1] = 0;
                    }
                    // Labels use the 31-day list, so any day position up to 30 is valid here
                    // whatever the month.
                    mStartTimeTv.setText(monthOfYearArray[wheelIndex[0]] + "." + dayOfMonthArray[wheelIndex[1]]);
                    // 结束时间
                    try {
                        mEndDate = dateFormat.parse(endTime);
                    } catch (ParseException e) {
                        Logger.e(mTAG, "Parse endTime error" + e.getStackTrace());
                        mEndDate = rawDate;
                    }
                    wheelIndex[2] = mEndDate.getMonth();
                    wheelIndex[3] = mEndDate.getDate() - 1;
                    if (wheelIndex[2] > monthOfYearArray.length - 1) {
                        wheelIndex[2] = 0;
                        wheelIndex[3] = 0;
                    }
                    mEndTimeTv.setText(monthOfYearArray[wheelIndex[2]] + "." + dayOfMonthArray[wheelIndex[3]]);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps a time to a half-hour slot: hour times two, plus one when the minute is 30 or more. For
     * example, 08:45 gives 17. An index past the end of hourOfDayArray falls back to 0.
     */
    private int calcHourIndex(Date mDate) {
        int hour = mDate.getHours();
        int minute = mDate.getMinutes();

        int section = 0;
        if (minute >= 0 && minute < 30) {
            section = 0;
        } else {
            section = 1;
        }
        int index = hour * 2 + section;
        if (index > hourOfDayArray.length - 1) {
            index = 0;
        }
        return index;
    }

    /**
     * Shows a begin/end picker over one list for day or week mode, starting at wheelIndex[0] and
     * wheelIndex[1]. OK is refused while a wheel scrolls or the range breaks the mode's rule.
     * Otherwise the choice is encoded, shown and sent.
     */
    private void createTwoWheelPickDialog(String[] adapterItems, int titleId, final TimeType innerType) {
        final ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(adapterItems);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_two_wheel_time_pick, null);
        final WheelView beginWheel = (WheelView) view.findViewById(R.id.begin_wheel);
        final WheelView endWheel = (WheelView) view.findViewById(R.id.end_wheel);
        // Wheel numbers 0 and 1 pick the mScrollFlag slots; number 0 also makes the begin wheel's
        // listener re-fit wheel2 when that field is set.
        initWheelView(beginWheel, 0, adapter, wheelIndex[0]);
        initWheelView(endWheel, 1, adapter, wheelIndex[1]);
        
        
        final RbtAlertDialog.Builder pickDialog = new RbtAlertDialog.Builder(this).setContentView(view);
        
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!mScrollFlag[0] && !mScrollFlag[1]) {
                    pickDialog.setIsOKMiss(true);
                    // Day ranges need the begin slot strictly before the end slot; week ranges
                    // allow the same day at both ends. Both pass false to setIsOKMiss and show a
                    // toast on rejection.
                    if (innerType == TimeType.DAY && beginWheel.getCurrentItem() >= endWheel.getCurrentItem()) {
                        pickDialog.setIsOKMiss(false);
                        showToast(R.string.msg_time_setting_not_comply_with_rules);
                    } else if (innerType == TimeType.WEEK && beginWheel.getCurrentItem() > endWheel.getCurrentItem()) {
                        pickDialog.setIsOKMiss(false);
                        showToast(R.string.msg_time_setting_not_comply_with_rules);
                    } else {
                        pickDialog.setIsOKMiss(true);
                        // Replaces the whole array, so the year positions in slots 2 and 3 are
                        // cleared to 0 after a day or week pick.
                        wheelIndex = new int[] {beginWheel.getCurrentItem(), endWheel.getCurrentItem(), 0, 0};
                        // set value
                        switch (innerType) {
                            case DAY:
                                if (beginWheel.getCurrentItem() >= endWheel.getCurrentItem()) {
                                    pickDialog.setIsOKMiss(false);
                                    showToast(R.string.msg_time_setting_not_comply_with_rules);
                                    return ;
                                } else {
                                    pickDialog.setIsOKMiss(true);
                                    // The slot label loses its colon and fills the hour/minute
                                    // field. For example, a label 08:30 becomes 0830, giving
                                    // 20030101083000, which calcHourIndex maps back to slot 17.
                                    String target4Day = "20030101####00";
                                    String beginHour = hourOfDayArray[beginWheel.getCurrentItem()].replace(":", "");
                                    String endHour = hourOfDayArray[endWheel.getCurrentItem()].replace(":", "");
                                    mStartTime = target4Day.replace("####", beginHour);
                                    mEndTime = target4Day.replace("####", endHour);
                                    mStartTimeTv.setText(hourOfDayArray[beginWheel.getCurrentItem()]);
                                    mEndTimeTv.setText(hourOfDayArray[endWheel.getCurrentItem()]);
                                }
                                break;
                                
                            case WEEK:
                                // The weekday code fills the day-of-month field. For example, an
                                // entry 03 gives 20030103000000, which refreshWheelData reads back
                                // as position 2.
                                String target4Week = "200301##000000";
                                String startDay = formativeNumArray[beginWheel.getCurrentItem()];
                                String endDay = formativeNumArray[endWheel.getCurrentItem()];
                                mStartTime = target4Week.replace("##", startDay);
                                mEndTime = target4Week.replace("##", endDay);
                                mStartTimeTv.setText(dayOfWeekArray[beginWheel.getCurrentItem()]);
                                mEndTimeTv.setText(dayOfWeekArray[endWheel.getCurrentItem()]);
                                break;
                            
                            default:
                                break;
                        }
                        // Runs only after the strings are built, since it sends mStartTime and
                        // mEndTime as they stand.
                        requestServer();
                    }
                } else {
                    showToast(R.string.msg_time_setting_selector_is_scrolling);
                    pickDialog.setIsOKMiss(false);   
                }
            }
        };
        pickDialog.setTitle(titleId)
            .setNegativeButton(R.string.gui_common_default_commandbutton_cancel, null)
            .setPositiveButton(R.string.gui_common_default_commandbutton_ok, clickListener)
            .create()
            .show();
    }

    /**
     * Sends the current mode and window and records it as the pending request. Without a set id it
     * creates a new setting through setTone; with one it edits that setting through editTone. It
     * also reports the chosen mode through GAUtils.
     */
    private void requestServer() {
        RbtSettoneReq req = new RbtSettoneReq();
        req.ccode = ccode;
        req.settype = "2";
        req.boxflag = "0";
        req.setid = setId;
        req.timetype = currentType.getValue();
        req.starttime = mStartTime;
        req.endtime = mEndTime;
        Logger.i(mTAG, "request server : " + req);
        // These must be set before the call, because the success message reads them and is dropped
        // when isReq is false.
        isReq = true;
        reqType = currentType;
        reqStartTime = mStartTime;
        reqEndTime = mEndTime;
        if (TextUtils.isEmpty(setId)) {
            mMyRBTLogic.setTone(req, false);
        } else {
            mMyRBTLogic.editTone(req);
        }
        GAUtils.submitEvent("timesetting_timetype", currentType.toString());
    }

    /**
     * Year picker with month and day wheels for the start and end. Each day wheel is bound to its
     * month wheel, so its list length follows that month and its position is capped to fit. The
     * chosen start and end are logged first.
     */
    private void createFourWheelPickDialog(String[] adapterItems, int titleId) {
        Logger.i(mTAG, "Create four wheel pick dialog " + ", index1 : " + wheelIndex[0] + ", index2 : " + wheelIndex[1]
                + ", index3 : " + wheelIndex[2] + ", index4 : " + wheelIndex[3]);
        final ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(adapterItems);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_four_wheel_time_pick, null);
        final WheelView wheel1 = (WheelView) view.findViewById(R.id.first_wheel);
        wheel2 = (WheelView) view.findViewById(R.id.second_wheel);
        final WheelView wheel3 = (WheelView) view.findViewById(R.id.third_wheel);
        wheel4 = (WheelView) view.findViewById(R.id.fourth_wheel);
        initWheelView(wheel1, 0, adapter, wheelIndex[0]);
        // The day wheels get their adapter from adjustSubordinateWheel instead of initWheelView,
        // so the first list already matches the starting month.
        initSubordinateWheel(wheel2, 1, wheelIndex[0], wheelIndex[1]);
        initWheelView(wheel3, 2, adapter, wheelIndex[2]);
        initSubordinateWheel(wheel4, 3, wheelIndex[2], wheelIndex[3]);
        
        
        final RbtAlertDialog.Builder pickDialog = new RbtAlertDialog.Builder(this).setContentView(view);
        
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!mScrollFlag[0] && !mScrollFlag[1] && !mScrollFlag[2] && !mScrollFlag[3]) {
                    pickDialog.setIsOKMiss(true);
                    // Compares month first, then day, so the start may equal the end but not come
                    // after it. For example, a start of month 2 day 9 and an end of month 2 day 4
                    // are rejected.
                    if (wheel1.getCurrentItem() > wheel3.getCurrentItem()
                            || (wheel1.getCurrentItem() == wheel3.getCurrentItem() && wheel2.getCurrentItem() > wheel4
                                    .getCurrentItem())) {
                        pickDialog.setIsOKMiss(false);
                        showToast(R.string.msg_time_setting_not_comply_with_rules);
                    } else {
                        pickDialog.setIsOKMiss(true);
                        wheelIndex = new int[] {wheel1.getCurrentItem(), wheel2.getCurrentItem()
                                , wheel3.getCurrentItem(), wheel4.getCurrentItem()};
                        // set value
                        String target4Year = "2003####000000";
                        // Month and day entries are joined into the MMdd field. For example,
                        // entries 01 and 15 give 20030115000000.
                        String start = formativeNumArray[wheel1.getCurrentItem()] + formativeNumArray[wheel2.getCurrentItem()];
                        String end = formativeNumArray[wheel3.getCurrentItem()] + formativeNumArray[wheel4.getCurrentItem()];
                        mStartTime = target4Year.replace("####", start);
                        mEndTime = target4Year.replace("####", end);
                        requestServer();
                        mStartTimeTv.setText(monthOfYearArray[wheel1.getCurrentItem()] + "."
                                + dayOfMonthArray[wheel2.getCurrentItem()]);
                        mEndTimeTv.setText(monthOfYearArray[wheel3.getCurrentItem()] + "."
                                + dayOfMonthArray[wheel4.getCurrentItem()]);
                    }
                } else {
                    showToast(R.string.msg_time_setting_selector_is_scrolling);
                    pickDialog.setIsOKMiss(false);
                }
            }
        };
        pickDialog.setTitle(titleId)
            .setNegativeButton(R.string.gui_common_default_commandbutton_cancel, null)
            .setPositiveButton(R.string.gui_common_default_commandbutton_ok, clickListener)
            .create()
            .show();
    }

    /**
     * Sets up a main wheel over the given adapter. Its scroll listener keeps mScrollFlag[wheelNum]
     * current. When wheel 0 or wheel 2 stops, it re-fits the linked day wheel (wheel2 or wheel4)
     * to the month now shown, keeping the day position when it still fits.
     */
    private void initWheelView(final WheelView wheel, final int wheelNum, final ArrayWheelAdapter<String> adapter, int index) {
        final OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                mScrollFlag[wheelNum] = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                mScrollFlag[wheelNum] = false;
                if (wheelNum == 0) {
                    if (wheel2 != null) {
                        int index = wheel2.getCurrentItem();
                        adjustSubordinateWheel(wheel.getCurrentItem(), wheel2, index);
                    }
                }
                if (wheelNum == 2) {
                    if (wheel4 != null) {
                        int index = wheel4.getCurrentItem();
                        adjustSubordinateWheel(wheel.getCurrentItem(), wheel4, index);
                    }
                }
            }
        };
        wheel.setCurrentItemColor(getResources().getColor(R.color.black_3b3b3b));
        wheel.setOtherItemColor(getResources().getColor(R.color.gray));
        wheel.addScrollingListener(scrollListener);
        wheel.setVisibleItems(3);
        // Cyclic wheels wrap around, so scrolling past the last item returns to the first.
        wheel.setCyclic(true);
        wheel.setAdapter(adapter);
        wheel.setCurrentItem(index);
    }

    /**
     * Sets up a day wheel that depends on a month: it only tracks its scroll flag, and its adapter
     * and capped position come from adjustSubordinateWheel for the month at index.
     */
    private void initSubordinateWheel(final WheelView wheel, final int wheelNum, int index, int currentIndex) {
        final OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                mScrollFlag[wheelNum] = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                mScrollFlag[wheelNum] = false;
            }
        };
        wheel.setCurrentItemColor(getResources().getColor(R.color.black_3b3b3b));
        wheel.setOtherItemColor(getResources().getColor(R.color.gray));
        wheel.addScrollingListener(scrollListener);
        wheel.setVisibleItems(3);
        wheel.setCyclic(true);
        adjustSubordinateWheel(index, wheel, currentIndex);
    }

    /**
     * Chooses the day adapter from the month position plus one, then applies the position.
     * February caps the position at 27 and 30-day months cap it at 29. For example, month position
     * 1 with day position 30 ends at position 27. Case 0 gives a position of -1 the 31-day list;
     * any other unknown value is logged and keeps the current adapter.
     */
    private void adjustSubordinateWheel(int currentItem, WheelView wheel, int currentIndex) {
        Logger.i(mTAG, "Adjust linked wheeel , currentItem : " + currentItem + ", index : " + currentIndex);
        switch (currentItem + 1) {
            case 0:
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                wheel.setAdapter(monthAdapter31);
                break;
            case 2:
                if (currentIndex > 27) {
                    currentIndex = 27;
                }
                wheel.setAdapter(monthAdapter28);
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                if (currentIndex > 29) {
                    currentIndex = 29;
                }
                wheel.setAdapter(monthAdapter30);
                break;
            default:
                Logger.i(mTAG, "Adjust Linked Wheel Error. currentItem + " + (currentItem + 1));
                break;
        }
        wheel.setCurrentItem(currentIndex);
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case LoginMessageType.LOGIN_CANCEL:
                finish();
                break;
            case MyRBTMessageType.MOD_MY_RBT_SETTONE_SUCCESS:
                haveSetted = true;
                // Results that arrive without a pending request are ignored, so only this screen's
                // own request changes the saved state.
                if (isReq) {
                    type = reqType;
                    startTime = reqStartTime;
                    endTime = reqEndTime;
                    refreshWheelData();
                    refreshTitleRightIcon();
                    isReq = false;
                }
                break;
            case MyRBTMessageType.MOD_MY_RBT_SETTONE_FAILURE:
                isReq = false;
                break;
            case MyRBTMessageType.SET_MY_RBT_SETTONE_SUCCESS:
                haveSetted = true;
                SetRbtSettoneResp setRbtSettoneResp = (SetRbtSettoneResp) msg.obj;
                if (isReq) {
                    if (setRbtSettoneResp != null) {
                        // A new setting gets its id from the response, so later saves from this
                        // screen go through editTone. A null response leaves the saved state
                        // unchanged but still ends the pending request.
                        setId = setRbtSettoneResp.setid;
                        type = reqType;
                        startTime = reqStartTime;
                        endTime = reqEndTime;
                        refreshWheelData();
                        refreshTitleRightIcon();
                    }
                    isReq = false;
                }
                break;
            case MyRBTMessageType.SET_MY_RBT_SETTONE_FAILURE:
                isReq = false;
                break;
            case MyRBTMessageType.DEL_MY_RBT_SETTONE_SUCCESS:
                if (isReqClear) {
                    // An empty set id sends the next save back through setTone. DEFAULT differs
                    // from every mode handled in onClick, so no picker opens until a radio button
                    // is checked again.
                    setId = "";
                    startTime = date;
                    endTime = date;
                    type = TimeType.NONE;
                    currentType = TimeType.DEFAULT;
                    refreshTitleRightIcon();
                    // Clearing the group calls onCheckedChanged with no matching id, so the layout
                    // is hidden here directly.
                    mSetGroup.clearCheck();
                    mSelectLayout.setVisibility(View.GONE);
                    // isReqClear stays true for 200 ms after the delete, so taps on the start/end
                    // fields in that window still open no dialog.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isReqClear = false;
                        }

                    }, 200);
                }
                break;
            case MyRBTMessageType.DEL_MY_RBT_SETTONE_FAILURE:
                isReqClear = false;
                break;
            case MyRBTMessageType.SETTING_MY_RBT:
                showToast(R.string.msg_common_other_message_processing);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initLogics() {
        super.initLogics();
        mMyRBTLogic = (IUMyRBTLogic) getLogicByInterfaceClass(IUMyRBTLogic.class);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.start_time:
            case R.id.end_time:
                if (!isReqClear) {
                    if (currentType == TimeType.WEEK) {
                        createTwoWheelPickDialog(dayOfWeekArray,
                                R.string.gui_time_setting_select_days_of_the_week, currentType);
                    } else if (currentType == TimeType.DAY) {
                        createTwoWheelPickDialog(hourOfDayArray,
                                R.string.gui_time_setting_select_hours_of_the_day, currentType);
                    } else if (currentType == TimeType.YEAR) {
                        createFourWheelPickDialog(monthOfYearArray,
                                R.string.gui_time_setting_select_days_of_the_year);
                    }
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.setting_day_rb:
                mSelectLayout.setVisibility(View.VISIBLE);
                currentType = TimeType.DAY;
                refreshWheelData();
                break;
            case R.id.setting_week_rb:
                mSelectLayout.setVisibility(View.VISIBLE);
                currentType = TimeType.WEEK;
                refreshWheelData();
                break;
            case R.id.setting_year_rb:
                mSelectLayout.setVisibility(View.VISIBLE);
                currentType = TimeType.YEAR;
                refreshWheelData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reloads the tone list from the server only when this screen changed something.
        if (haveSetted) {
            mMyRBTLogic.queryMyRBTFromServer();
        }
    }

    /**
     * Sends a delete only when a mode is saved. The flag is set first so the success message is
     * acted on.
     */
    private void clearTimeSetting() {
        if (type != TimeType.NONE) {
            isReqClear = true;
            mMyRBTLogic.deleteSetTone(setId);
        }
    }

    private void showDeleteDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_tone, null);
        TextView msg = (TextView) view.findViewById(R.id.detele_prompt);
        msg.setText(R.string.msg_mycallertunez_library_time_setting_reset_confirm);
        new RbtAlertDialog.Builder(this)
                .setContentView(view)
                .setTitle(R.string.gui_tonelistopr_delete_time_setting)
                .setNegativeButton(R.string.gui_common_default_commandbutton_cancel,
                        null)
                .setPositiveButton(R.string.gui_common_default_commandbutton_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // The clear is reported through GAUtils before the delete is sent.
                                GAUtils.submitButtonEvnent("timesetting_cancel");
                                clearTimeSetting();
                            }
                        }).create().show();
    }
}
