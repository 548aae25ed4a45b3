/*
 * Lists waybills for one waybill type, shows a single waybill's details, and runs actions on a
 * chosen waybill after the user confirms them. onCreate reads the "type" extra into waybillType
 * and its types1 filter and restores dates and filter settings from SharedPreferences. It then
 * either requests a list through sack1 or first asks for a start date. Requests go out through
 * mRsGe_my and mMGS_WS, and their replies arrive in onRsGeReturn and onMGSReturn, which store the
 * list or the waybill and swap in the list or detail fragment via switchContent. A waybill
 * download is a chain of get_waybill replies counted down by satr_cham_fl, ending in a local save.
 */
package app.ge.mgs.distribucir;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import app.ge.mgs.distribucir.db.DB_Satransp;
import app.ge.mgs.distribucir.dialog.List_2_df;
import app.ge.mgs.distribucir.dialog.MyDateTimepicker;
import app.ge.mgs.distribucir.dialog.Spinner_df;
import app.ge.mgs.distribucir.fragment.Satr_rs_cur_zd_fr;
import app.ge.mgs.distribucir.fragment.Satr_rs_sia_fr;
import app.ge.mgs.distribucir.interf.MGS_Listener;
import app.ge.mgs.distribucir.interf.RsGe_Listener;
import app.ge.mgs.distribucir.ob.Cur_zedd_ob;
import app.ge.mgs.distribucir.ob.List_mk_ob;
import app.ge.mgs.distribucir.ob.Satransp1;
import app.ge.mgs.distribucir.ob.Sub_Waybill;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements the callback interfaces of its fragments, dialogs and both service helpers, so every
 * user choice and every service reply re-enters this activity.
 */
public class Satransp_rs extends FragmentActivity implements Satr_rs_sia_fr.onSiaClickListener, Satr_rs_cur_zd_fr.onButtonClickListener, Spinner_df.Spinner_DialogFragmentListener,
        RsGe_Listener, MyDateTimepicker.onDatePicerClickListener, MGS_Listener, List_2_df.onlst2_SiaClickListener {
    /**
     * One shared "dd.MM.yyyy" format is used to store dates in preferences (str_to_date /
     * date_to_string) and to record the downloaded waybill's date; the fixed English locale keeps
     * parsing independent of the device locale.
     */
    final protected static SimpleDateFormat geo_format = new SimpleDateFormat("dd.MM.yyyy",
            java.util.Locale.ENGLISH);

    DB_Satransp mDB_Satransp;
    private final boolean ws_var1 = false;
    private int rs_menu_var, day_rd;
    /**
     * Download counter: -1 before any download, then set to the number of sub-waybills and counted
     * down by satr_cham; the value 0 means every sub-waybill has been fetched and the save can
     * run.
     */
    private int satr_cham_fl = -1;
    private String txt_err1, carNumber;
    /**
     * sh_date3 is the single day listed for type 10, rd_date3 is checked against today in
     * onCreate, and st_date0 is the start date picked for type 0, used only for the list title.
     */
    private Date sh_date3, rd_date3, st_date0;

    /**
     * Id of the waybill that the next confirmed dialog action or fetch works on; it is set before
     * any dialog opens and read later by dialogClickListener.
     */
    private long mcur_zd_id;
    ArrayList<Satransp1> satr_list = new ArrayList<>();
    ArrayList<Cur_zedd_ob> subWaybillList = new ArrayList<>();
    private String buyer_tin1 = "";
    /**
     * Taken from the "type" intent extra; it picks types1, the menu and the request path, with 10
     * and 114 handled separately from the others.
     */
    int waybillType = 0;
    String types1 = "";
    /**
     * Pending action code read by dialogClickListener: 1 to 8 come from the list's context menu,
     * and -2 or -4 mark a second confirmation for cancelling or deleting.
     */
    private int cnt_mn1;
    /**
     * detailWaybill feeds the detail fragment; saveWaybill is the main waybill of a download in
     * progress, whose sub-waybills are collected in subWaybillList.
     */
    Cur_zedd_ob detailWaybill = null, saveWaybill = null;
    private Fragment cur_Fragment;

    private Satr_rs_sia_fr mSatr_rs_sia_fr;
    private Satr_rs_cur_zd_fr mSatr_rs_cur_zd_fr;
    /**
     * Variant of the last list request, so a refresh after an action repeats it; 12 is the
     * starting value.
     */
    private int lastVariant = 12;
    private boolean stat_gauq2 = false, stat_shenax2 = false, stat_brunva = false;
    SharedPreferences pref;

    private RsGe_my mRsGe_my;
    private MGS_WS mMGS_WS;

    private final int str_index1 = 0;

    /**
     * Repeats the last list request; called after an action reports success.
     */
    private void sack1() {
        sack1(lastVariant);
    }

    /**
     * Issues the list request for the current type. Type 114 sends SQL text to mMGS_WS and gets
     * its reply as "Get_SQL". Type 10 asks for buyer waybills of one day, and the other types ask
     * for waybills over a date range by variant: 11 for all cars, 13 to change the range, anything
     * else for one car.
     */
    private void sack1(int vrt1) {
        if (waybillType == 114) {
            // Sums tanxa_2 per key_zd over zedd rows with stat_rs >= 0, oper = 4, key_mk equal to
            // the stored "key_rl" value, and a date from today onward or stat_nt > 0, then adds
            // names through the joins; the preference value is inserted into the text as it
            // stands.
            String txt_4 = "SELECT a.*,NVL(b.nomeri,'') nomeri FROM (SELECT a.*," +
                    "NVL(b.name,'') name_md FROM (SELECT a.*,NVL(b.name,'') name_rg FROM " +
                    "(SELECT a.*,b.name,b.misam,b.key_kl,b.key_rg " +
                    "FROM (SELECT a.*,b.rsge,b.date,b.key_gm,b.zedd_nom,b.stat_rs," +
                    "b.key_mn,b.key_md " +
                    "FROM (SELECT key_zd,SUM(tanxa_2) tanxa_2 FROM " +
                    "(SELECT a.key_zd,b.tanxa_2 FROM zedd a INNER JOIN qseli b ON a.key_zd=b.key_zd " +
                    "WHERE a.stat_rs>=0 AND a.oper=4 AND a.key_mk=" + pref.getString("key_rl", "")
                    + " AND (a.date>=DATE() OR a.stat_nt>0)) a " +
                    "GROUP BY key_zd ORDER BY key_zd) a INNER JOIN zedd b ON a.key_zd=b.key_zd) a " +
                    "INNER JOIN momcod b ON a.key_gm=b.key_m) a " +
                    "INNER JOIN region b ON a.key_rg=b.key_rg) a " +
                    "INNER JOIN tanamsh b ON a.key_md=b.key_t) a " +
                    "INNER JOIN manq b ON a.key_mn=b.key_mn";
            mMGS_WS.Get_SQL(114, txt_4);
        } else {
            // Cleared so the title built in sack_sia counts back from day_rd instead of showing an
            // earlier picked date.
            st_date0 = null;
            Calendar c;
            String s_dt1, e_dt1;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Type 10 uses sh_date3 as both ends, so the range is one day.
            if (waybillType == 10) {
                s_dt1 = sdf.format(sh_date3);
                e_dt1 = s_dt1;
            } else {
                c = Calendar.getInstance();
                c.setTime(new Date());
                // The range starts day_rd - 1 days before today and ends 3 days after it: day_rd 1
                // starts today, and day_rd 7 starts 6 days back.
                c.add(Calendar.DATE, (-day_rd + 1));
                s_dt1 = sdf.format(c.getTime());
                c.setTime(new Date());
                c.add(Calendar.DATE, 3);
                e_dt1 = sdf.format(c.getTime());
            }

            if (waybillType == 10) {
                // rs_menu_var 2 (the first status item in the menu) fetches without a status
                // filter; -1, 0 and 1 are passed on to the filtered call.
                switch (rs_menu_var) {
                    case 2:
                        mRsGe_my.get_buyer_waybills(waybillType, types1, "", s_dt1, e_dt1, "", stat_gauq2, stat_shenax2);
                        break;
                    default:
                        mRsGe_my.get_buyer_waybills_ex(waybillType, types1, "", rs_menu_var, s_dt1, e_dt1, "", stat_gauq2, stat_shenax2);
                        break;
                }
                // Type 10 stores whatever variant came in; menu choices always pass 10 here.
                lastVariant = vrt1;
            } else {
                if (vrt1 == 11) {
                    mRsGe_my.get_waybills(vrt1, types1, "", "", s_dt1, e_dt1, "");
                    lastVariant = vrt1;
                } else {
                    // Variant 13 only opens the number picker seeded with day_rd;
                    // onFinishNumb_Picker stores the new value and reruns with lastVariant, which
                    // is left unchanged here.
                    if (vrt1 == 13) {
                        Bundle arguments = new Bundle();
                        arguments.putInt("cur_value", day_rd);
                        Spinner_df spinner_df = new Spinner_df();
                        spinner_df.setArguments(arguments);
                        spinner_df.show(getSupportFragmentManager(), "Spinner");
                    } else {
                        // When "rlz_type" is not 1 and the type is 1 or 5, the "car2" number is
                        // used; in all other cases "car" is used.
                        if (pref.getInt("rlz_type", 1) != 1) {
                            int cr_vrt141 = waybillType;
                            if (cr_vrt141 == 5 || cr_vrt141 == 1) {
                                carNumber = pref.getString("car2", "");
                            } else {
                                carNumber = pref.getString("car", "");
                            }
                        } else {
                            carNumber = pref.getString("car", "");
                        }
                        mRsGe_my.get_waybills(vrt1, types1, "", carNumber, s_dt1, e_dt1, "");
                        // Any variant other than 11 and 13 is remembered as 12.
                        lastVariant = 12;
                    }
                }
            }
        }
    }

    /**
     * Rebuilt each time the menu is prepared, hence the clear first. Type 10 gets a date item, an
     * exclusive checkable group 15 for the status filter and three independent toggles; type 114
     * gets no menu; other types get three range items, and only while the list fragment is showing
     * and the type is above 0.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        if (waybillType == 10) {
            menu.add(14, 14, 4, "თარიღი");
            MenuItem mn1 = menu.add(15, 16, 5, "ყველა");
            MenuItem mn2 = menu.add(15, 17, 6, "დაუდასტურებელი");
            MenuItem mn3 = menu.add(15, 18, 7, "დადასტურებული");
            MenuItem mn4 = menu.add(15, 19, 8, "უარყოფილი");
            MenuItem mn5 = menu.add(16, 20, 9, "გაუქმებული");
            MenuItem mn6 = menu.add(17, 21, 10, "შენახული");
            MenuItem mn7 = menu.add(18, 22, 11, "ბრუნვა");
            menu.setGroupCheckable(15, true, true);
            mn5.setCheckable(true);
            mn6.setCheckable(true);
            mn7.setCheckable(true);

            // Shows the stored filter as the checked radio item: -1 checks mn4, 0 checks mn2, 1
            // checks mn3 and 2 checks mn1, matching the mapping in onOptionsItemSelected.
            switch (rs_menu_var) {
                case -1:
                    mn4.setChecked(true);
                    break;
                case 0:
                    mn2.setChecked(true);
                    break;
                case 1:
                    mn3.setChecked(true);
                    break;
                case 2:
                    mn1.setChecked(true);
                    break;
            }
            mn5.setChecked(stat_gauq2);
            mn6.setChecked(stat_shenax2);
            mn7.setChecked(stat_brunva);

            return super.onPrepareOptionsMenu(menu);
        } else {
            if (waybillType == 114) {
                return false;
            } else {
                if (cur_Fragment == mSatr_rs_sia_fr) {
                    if (waybillType > 0) {
                        menu.add(10, 11, 0, "ყველა ტრანსპორტის");
                        // Shows the car number chosen in the last sack1 call or stored by the last
                        // download.
                        menu.add(10, 12, 1, "მხოლოდ " + carNumber + "-ს");
                        menu.add(10, 13, 2, "ინტერვალი შეცვლა");
                        return super.onPrepareOptionsMenu(menu);
                    }
                    return false;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Every item except 14 ends in a refresh through sack1(sack_get); filters and toggles pass 10,
     * while range items pass their own ids 11 to 13.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int rt_vrt = item.getItemId(), sack_get;
        MyDateTimepicker mMyDateTimepicker;
        Bundle arguments;

        switch (rt_vrt) {
            case 14:
                mMyDateTimepicker = new MyDateTimepicker();
                arguments = new Bundle();
                // The picker starts at the stored "rd_date3" text, falling back to sh_date3's
                // toString form; vrt1 10 makes return_DatePicker store the pick into sh_date3.
                arguments.putString("date", pref.getString("rd_date3", sh_date3.toString()));
                arguments.putInt("vrt1", 10);
                mMyDateTimepicker.setArguments(arguments);
                mMyDateTimepicker.show(getSupportFragmentManager(), "MyDateTimepicker");
                return true;
            case 16:
            case 17:
            case 18:
            case 19:
                sack_get = 10;
                // Item id to stored filter value: 16 gives 2, 17 gives 0, 18 gives 1 and 19 gives
                // -1; the value is also saved so it survives a restart.
                switch (rt_vrt) {
                    case 16:
                        rs_menu_var = 2;
                        break;
                    case 17:
                        rs_menu_var = 0;
                        break;
                    case 18:
                        rs_menu_var = 1;
                        break;
                    case 19:
                        rs_menu_var = -1;
                        break;
                }
                SharedPreferences.Editor m_edit = pref.edit();
                m_edit.putInt("rs_menu_var", rs_menu_var);
                m_edit.commit();
                break;
            case 20:
                sack_get = 10;
                // Options menu items do not flip their own check state, so the code flips it, then
                // keeps the new state in a field and in preferences.
                item.setChecked(!item.isChecked());
                stat_gauq2 = item.isChecked();
                m_edit = pref.edit();
                m_edit.putBoolean("rs_stat_gauq2", stat_gauq2);
                m_edit.commit();
                break;
            case 21:
                sack_get = 10;
                item.setChecked(!item.isChecked());
                stat_shenax2 = item.isChecked();
                m_edit = pref.edit();
                m_edit.putBoolean("rs_stat_shenax2", stat_shenax2);
                m_edit.commit();
                break;
            case 22:
                sack_get = 10;
                item.setChecked(!item.isChecked());
                stat_brunva = item.isChecked();
                m_edit = pref.edit();
                m_edit.putBoolean("rs_stat_brunva", stat_brunva);
                m_edit.commit();
                // The detail fragment reads stat_brunva only when it is created, so an open detail
                // view is replaced by the list to drop the stale flag.
                if (cur_Fragment == mSatr_rs_cur_zd_fr) {
                    switchContent(mSatr_rs_sia_fr, "rs_satr_sia_rs");
                }
                break;
            default:
                // Range items 11, 12 and 13 use their item id as the sack1 variant.
                sack_get = item.getItemId();
        }
        sack1(sack_get);
        return true;
    }

    /**
     * Step of a waybill download, run after each get_waybill reply. While satr_cham_fl is above 0
     * it is decremented and the sub-waybill at that index is fetched with variant 3, whose reply
     * adds it to subWaybillList and calls back here. At 0 the main waybill and collected
     * sub-waybills are saved through save_saq. For example, 3 sub-waybills are fetched at indexes
     * 2, 1 and 0 and then saved; with none, the save runs at once.
     */
    private void satr_cham() {
        if (satr_cham_fl == 0) {
            long rt5 = mDB_Satransp.save_saq(saveWaybill, subWaybillList);
            // save_saq reports success as a value of 0 or more and failures as negative codes.
            if (rt5 >= 0) {
                Toast toast = Toast.makeText(this, "ჩამოტვირთვა დასრულდა", Toast.LENGTH_LONG);
                toast.show();
                SharedPreferences.Editor m_editor = pref.edit();
                // After a successful save the waybill's car, driver, address, number and date
                // become stored defaults, and carNumber is updated so the menu item for a single
                // car shows it.
                m_editor.putString("car", saveWaybill.getCar1());
                m_editor.putString("mdg_tin", saveWaybill.getDr_sn1());
                m_editor.putString("mdg_name", saveWaybill.getDr_nm1());
                m_editor.putString("misam_st", saveWaybill.getSt_address());
                m_editor.putString("st_ch_nomeri", saveWaybill.getZd_nom1());
                m_editor.putString("st_ch_date", geo_format.format(saveWaybill.getDate1()));
                carNumber = saveWaybill.getCar1();
                m_editor.commit();
            } else {
                // Codes -1 to -5 each show their own message; any other negative result shows a
                // generic one.
                if (rt5 == -1) {
                    Toast toast = Toast.makeText(this, "შეცდომა დისტრიბუციის ზედნადების ჩამოტვირთისას",
                            Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    if (rt5 == -2) {
                        Toast toast = Toast.makeText(this, "შეცდომა საქონლის კოდის მინიჭებისას",
                                Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        if (rt5 == -3) {
                            Toast toast = Toast.makeText(this, "შეცდომა დისტრიბუციის ზედნადების " +
                                    "რეგისტრაციისას", Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            if (rt5 == -4) {
                                Toast toast = Toast.makeText(this, "საქონლის დასახელება არ უნდა აღემატებოდეს 100 სიმბოლოს",
                                        Toast.LENGTH_LONG);
                                toast.show();
                            } else {
                                if (rt5 == -5) {
                                    Toast toast = Toast.makeText(this, "საქონლის შტრიხკოდის ზომა არ უნდა აღემატებოდეს 30 სიმბოლოს",
                                            Toast.LENGTH_LONG);
                                    toast.show();
                                } else {
                                    Toast toast = Toast.makeText(this, "შეცდომა", Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Load the next sub-waybill, walking the list from its end
            satr_cham_fl -= 1;
            // The cast assumes each entry of getSub_Waybills is a Sub_Waybill.
            mcur_zd_id = ((Sub_Waybill) saveWaybill.getSub_Waybills().get(satr_cham_fl)).getID();
            mRsGe_my.get_waybill(3, mcur_zd_id);
        }
    }

    /**
     * Called from the detail fragment's button. It targets the waybill's getRsge id and sets
     * action 1 (download), which is allowed only for type 4 and goes through a confirmation
     * dialog.
     */
    @Override
    public void ButtonClick(Cur_zedd_ob cur_st, int vrt1) {
        mcur_zd_id = cur_st.getRsge();
        cnt_mn1 = 1;
        if (waybillType != 4) {
            Toast toast = Toast.makeText(this, "მხოლოდ დისტრიბუციის ზედნადებებისათვის", Toast.LENGTH_LONG);
            toast.show();
        } else {
            satr_dialog("დაადასტურეთ ზედნადების ჩამოტვირთვის ბრძანება!",
                    "ჩამოტვირთვა");
        }
    }

    /**
     * vrt1 1 is a context-menu action, 2 opens the waybill's details, and 3 refreshes the list.
     * For actions, the waybill status gates each choice: 1 and 3 need status 1, 2 and 5 need
     * status 0, 4 needs status 1 or 2, while 6 and 7 have no check. Action 8 runs at once with no
     * dialog.
     */
    @Override
    public void siaClick(Satransp1 cur_st, int contMenuItem, int vrt1) {
        cnt_mn1 = contMenuItem;
        if (vrt1 == 1) {
            mcur_zd_id = cur_st.getId1();
            switch (contMenuItem) {
                case 1:
                    if (cur_st.getStatus1() == 1) {
                        if (waybillType != 4) {
                            Toast toast = Toast.makeText(this, "მხოლოდ დისტრიბუციის ზედნადებებისათვის", Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            satr_dialog("დაადასტურეთ ზედნადების ჩამოტვირთვის ბრძანება!",
                                    "ჩამოტვირთვა");
                        }
                    } else {
                        Toast toast = Toast.makeText(this, "მხოლოდ აქტიური ზედნადებებისათვის", Toast.LENGTH_LONG);
                        toast.show();
                    }
                    break;
                case 2:
                    if (cur_st.getStatus1() == 0) {
                        satr_dialog("დაადასტურეთ ზედნადების გააქტიურების ბრძანება",
                                "გააქტიურება");
                    } else {
                        Toast toast = Toast.makeText(this, "მხოლოდ შენახული ზედნადებებისათვის", Toast.LENGTH_LONG);
                        toast.show();
                    }
                    break;
                case 3:
                    if (cur_st.getStatus1() == 1) {
                        satr_dialog("დაადასტურეთ ზედნადების დახურვის ბრძანება",
                                "დასრულება");
                    } else {
                        Toast toast = Toast.makeText(this, "მხოლოდ აქტიური ზედნადებებისათვის", Toast.LENGTH_LONG);
                        toast.show();
                    }
                    break;
                case 4:
                    // Cancelling and deleting use the yes/no dialog; their first confirmation
                    // opens a second one in dialogClickListener.
                    if ((cur_st.getStatus1() == 1) || (cur_st.getStatus1() == 2)) {
                        satr_dialog("დაადასტურეთ ზედნადების გაუქმების ბრძანება",
                                "კი", "არა");
                    } else {
                        Toast toast = Toast.makeText(this, "მხოლოდ აქტიური და დასრულებული ზედნადებებისათვის", Toast.LENGTH_LONG);
                        toast.show();
                    }
                    break;
                case 5:
                    if ((cur_st.getStatus1() == 0)) {
                        satr_dialog("დაადასტურეთ ზედნადების წაშლის ბრძანება",
                                "კი", "არა");
                    } else {
                        Toast toast = Toast.makeText(this, "მხოლოდ შენახული ზედნადებებისათვის", Toast.LENGTH_LONG);
                        toast.show();
                    }
                    break;
                case 6:
                    satr_dialog("დაადასტურეთ ზედნადების დადასტურების ბრძანება!",
                            "დადასტურება");
                    break;
                case 7:
                    satr_dialog("დაადასტურეთ ზედნადების უარყოფის ბრძანება!",
                            "დადასტურება");
                    break;
                case 8:
                    // Debt lookup by the item's getDr_sn1 value; the reply arrives as "Get_Debt"
                    // and may open the list dialog.
                    mMGS_WS.get_Debt(cur_st.getDr_sn1());
                    break;
            }
        } else {
            if (vrt1 == 2) {
                mcur_zd_id = cur_st.getId1();
                // Type 114 details come from mMGS_WS with variant 1141; other types use
                // get_waybill with variant 10 for type 10 and 1 otherwise, and both variants lead
                // to sack_det.
                if (waybillType == 114) {
                    mMGS_WS.Get_Zedd(1141, cur_st.getId1());
                } else {
                    mRsGe_my.get_waybill(waybillType == 10 ? 10 : 1, cur_st.getId1());
                }
            } else {
                if (vrt1 == 3) {
                    sack1(lastVariant);
                }
            }
        }
    }

    /**
     * Shared by every confirmation dialog and reads cnt_mn1 and mcur_zd_id at the moment of the
     * click. On the positive button: 6 confirms, 7 rejects, 1 starts a download, 2 sends, 3
     * closes, -2 cancels and -4 deletes. 4 and 5 ask once more first. The negative button does
     * nothing.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (cnt_mn1 == 6) {
                        mRsGe_my.confirm_waybill(mcur_zd_id);
                    } else {
                        if (cnt_mn1 == 7) {
                            mRsGe_my.reject_waybill(mcur_zd_id);
                        } else {
                            if (cnt_mn1 == 1) {
                                // Emptied first so sub-waybills from an earlier download are not
                                // saved with this one; variant 2 makes onRsGeReturn treat the
                                // reply as the main waybill.
                                subWaybillList.clear();
                                mRsGe_my.get_waybill(2, mcur_zd_id);
                            } else {
                                if (cnt_mn1 == 2) {
                                    mRsGe_my.send_waybill(mcur_zd_id);
                                } else {
                                    if (cnt_mn1 == 3) {
                                        mRsGe_my.close_waybill(mcur_zd_id);
                                    } else {
                                        if (cnt_mn1 == -2) {
                                            mRsGe_my.ref_waybill(mcur_zd_id);
                                        } else {
                                            if (cnt_mn1 == -4) {
                                                mRsGe_my.del_waybill(mcur_zd_id);
                                            } else {
                                                if (cnt_mn1 == 4) {
                                                    // Action 4 becomes -2 before the second dialog opens
                                                    // with this same listener, so a second positive
                                                    // click calls ref_waybill; action 5 works the same
                                                    // way through -4 to del_waybill.
                                                    cnt_mn1 = -2;
                                                    new AlertDialog.Builder(Satransp_rs.this).setMessage("დაადასტურეთ ზედნადების გაუქმება განმეორებით")
                                                            .setPositiveButton("კი", dialogClickListener)
                                                            .setNegativeButton("არა", dialogClickListener).show();
                                                } else {
                                                    if (cnt_mn1 == 5) {
                                                        cnt_mn1 = -4;
                                                        new AlertDialog.Builder(Satransp_rs.this).setMessage("დაადასტურეთ ზედნადების წაშლა განმეორებით")
                                                                .setPositiveButton("კი", dialogClickListener)
                                                                .setNegativeButton("არა", dialogClickListener).show();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };


    /**
     * Uses a fixed negative button text; both buttons report to dialogClickListener.
     */
    public void satr_dialog(String txt_msg, String poz_txt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Satransp_rs.this);
        builder.setMessage(txt_msg).setPositiveButton(poz_txt, dialogClickListener)
                .setNegativeButton("გაუქმება", dialogClickListener).show();
    }

    public void satr_dialog(String txt_msg, String poz_txt, String neg_txt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Satransp_rs.this);
        builder.setMessage(txt_msg).setPositiveButton(poz_txt, dialogClickListener)
                .setNegativeButton(neg_txt, dialogClickListener).show();
    }


    /**
     * Parsing from position 0 with a ParsePosition returns null instead of throwing when the text
     * does not match "dd.MM.yyyy".
     */
    public Date str_to_date(String str_date1) {
        ParsePosition pos = new ParsePosition(0);
        return geo_format.parse(str_date1, pos);
    }

    public String date_to_string(Date crdate) {
        return geo_format.format(crdate);
    }

    /**
     * Sets up the type filter, both service helpers and the stored settings, then either restores
     * the fragment after recreation or starts the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fr_mtavari);
        Bundle b = getIntent().getExtras();
        // A missing "type" extra counts as type 0.
        waybillType = b.getInt("type", 0);

        // Comma-separated type list passed to list requests; a type not listed leaves it "".
        switch (waybillType) {
            case 0:
                types1 = "2,3,5,6";
                break;
            case 1:
                types1 = "1";
                break;
            case 2:
                types1 = "2,3";
                break;
            case 3:
                types1 = "1,2,3";
                break;
            case 4:
                types1 = "4";
                break;
            case 5:
                types1 = "5";
                break;
            case 6:
                types1 = "2,3,6";
                break;
            case 10:
                types1 = "1,2,3,5,6";
                break;
            case 114:
                types1 = "4";
                break;
        }

        mDB_Satransp = new DB_Satransp(Satransp_rs.this);

        // Both helpers get this activity as their return target, so their replies arrive in
        // onRsGeReturn and onMGSReturn.
        mRsGe_my = new RsGe_my(this);
        mRsGe_my.setReturn(this);

        mMGS_WS = new MGS_WS(this);
        mMGS_WS.setReturn(this);

        pref = getApplication().getSharedPreferences("My_settings", Context.MODE_PRIVATE);

        // Defaults: filter 2, which matches the first status item, and all three toggles off.
        rs_menu_var = pref.getInt("rs_menu_var", 2);
        stat_shenax2 = pref.getBoolean("rs_stat_shenax2", false);
        stat_brunva = pref.getBoolean("rs_stat_brunva", false);
        stat_gauq2 = pref.getBoolean("rs_stat_gauq2", false);

        rd_date3 = str_to_date(pref.getString("rd_date3", "2000.01.01"));
        Date dt_crt = new Date();
        // Formatting today as "dd.MM.yyyy" and parsing it back drops the time of day, so dt_crt is
        // today's midnight.
        dt_crt = str_to_date(android.text.format.DateFormat.format("dd.MM.yyyy", dt_crt).toString());
        // A stored rd_date3 that is not today's midnight, for example yesterday at 86,400,000 ms
        // apart, resets both dates to today and saves them, so the chosen single day is kept only
        // within the same day.
        if ((Math.abs(rd_date3.getTime() - dt_crt.getTime())) > 1000) {
            rd_date3 = dt_crt;
            sh_date3 = dt_crt;
            SharedPreferences.Editor m_editor = pref.edit();
            m_editor.putString("rd_date3", date_to_string(rd_date3));
            m_editor.putString("sh_date3", date_to_string(sh_date3));
            m_editor.commit();
        } else {
            rd_date3 = str_to_date(pref.getString("rd_date3", date_to_string(dt_crt)));
            sh_date3 = str_to_date(pref.getString("sh_date3", date_to_string(dt_crt)));
        }
        try {
            // getInt throws if the key was stored with another type, which the catch turns into
            // the default 1.
            day_rd = pref.getInt("day_rd_rs_satr", 1);
        } catch (Exception e) {
            day_rd = 1;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragments by tag, so only
        // cur_Fragment is re-linked. When a list fragment is found, it becomes cur_Fragment even
        // if the detail one was found first.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("content")) {
                if (savedInstanceState.getString("content").equals("rs_cr_zd_satr")) {
                    if (fragmentManager.findFragmentByTag("rs_cr_zd_satr") != null) {
                        setFragmentTitle(R.string.S_zedds);
                        cur_Fragment = fragmentManager.findFragmentByTag("rs_cr_zd_satr");
                    }
                }
            }
            if (fragmentManager.findFragmentByTag("rs_satr_sia_rs") != null) {
                cur_Fragment = fragmentManager.findFragmentByTag("rs_satr_sia_rs");
                mSatr_rs_sia_fr = (Satr_rs_sia_fr) cur_Fragment;
            }
        } else {
            // Types above 0 load the list at once with variant 12. Type 0 takes the buyer TIN from
            // "key_kl" and asks for a start date, seeded "ist_interval" days back (default 90);
            // vrt1 0 routes the pick to the range request in return_DatePicker.
            if (waybillType > 0) {
                sack1(12);
            } else {
                try {
                    buyer_tin1 = b.getString("key_kl", "");
                } catch (Exception e) {

                }
                MyDateTimepicker mMyDateTimepicker = new MyDateTimepicker();
                Bundle arguments = new Bundle();
                arguments.putString("date", mDB_Satransp.cr_dt_minus_geo(pref.getInt("ist_interval", 90)));
                arguments.putInt("vrt1", 0);
                mMyDateTimepicker.setArguments(arguments);
                mMyDateTimepicker.show(getSupportFragmentManager(), "MyDateTimepicker");
            }
        }
    }

    /**
     * Wraps satr_list in a new list fragment each time. For types other than 10 the title shows
     * the start date, taken from st_date0 or counted back day_rd - 1 days from today.
     */
    private void sack_sia() {
        Bundle bnd1 = new Bundle();
        bnd1.putParcelableArrayList("zedds", satr_list);
        bnd1.putInt("type_zd", waybillType);
        mSatr_rs_sia_fr = new Satr_rs_sia_fr();
        mSatr_rs_sia_fr.setArguments(bnd1);

        Date d = st_date0 != null ? st_date0 : addDays(new Date(), -day_rd + 1);
        CharSequence s = DateFormat.format("MMMM d, yyyy ", d.getTime());
        if (waybillType == 10) {
            setFragmentTitle("შემოსავალი");
        } else {
            setFragmentTitle(s + "-დან");
        }
        switchContent(mSatr_rs_sia_fr, "rs_satr_sia_rs");
    }

    /**
     * Calendar.add rolls month and year as needed, so a negative count crosses month ends
     * correctly.
     */
    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days); //minus number would decrement the days
        return cal.getTime();
    }

    /**
     * Builds a new detail fragment from detailWaybill with the current stat_brunva flag, titled
     * with the waybill number.
     */
    private void sack_det() {
        Bundle bnd1 = new Bundle();
        bnd1.putParcelable("zedd", detailWaybill);
        bnd1.putInt("type_zd", waybillType);
        bnd1.putBoolean("flg_bunva", stat_brunva);
        mSatr_rs_cur_zd_fr = new Satr_rs_cur_zd_fr();
        mSatr_rs_cur_zd_fr.setArguments(bnd1);
        setFragmentTitle("ზედნ. №" + detailWaybill.getZd_nom1());
        switchContent(mSatr_rs_cur_zd_fr, "rs_cr_zd_satr");
    }

    /**
     * The saved tag tells onCreate which fragment to re-link after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (cur_Fragment instanceof Satr_rs_cur_zd_fr) {
            outState.putString("content", "rs_cr_zd_satr");
        } else {
            outState.putString("content", "rs_satr_sia_rs");
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Pops the whole back stack first, so at most one detail entry is ever stacked. The list
     * fragment is never added to the back stack, so Back from details returns to the list and Back
     * from the list leaves the activity. A null fragment changes nothing.
     */
    public void switchContent(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        while (fragmentManager.popBackStackImmediate()) ;
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content_frame, fragment, tag);
            if ((fragment instanceof Satr_rs_sia_fr)) {
            } else {
                transaction.addToBackStack(tag);
            }
            transaction.commit();
            cur_Fragment = fragment;
        }
    }

    /**
     * Sets both the activity title and the action bar title so the two stay in step.
     */
    protected void setFragmentTitle(int resourseId) {
        setTitle(resourseId);
        getActionBar().setTitle(resourseId);
    }

    protected void setFragmentTitle(String txt) {
        setTitle(txt);
        getActionBar().setTitle(txt);
    }

    /**
     * Reply from the number picker opened by variant 13; the new day count is stored and the last
     * list request is repeated with it.
     */
    @Override
    public void onFinishNumb_Picker(int rt_vl_number) {
        day_rd = rt_vl_number;
        SharedPreferences.Editor m_editor = pref.edit();
        m_editor.putInt("day_rd_rs_satr", rt_vl_number);
        m_editor.commit();
        sack1(lastVariant);
    }

    /**
     * Receives replies from mRsGe_my by function name. Actions show the service message and
     * refresh the list when the result is true; list calls replace satr_list and show it. For
     * get_waybill, variants 10 and 1 show details, 3 adds a sub-waybill to the download, and any
     * other variant (2 from a download start) starts a download from the main waybill.
     */
    @Override
    public void onRsGeReturn(String funq_nm1, int cr_vrt1, String error, Object object) {
        Cur_zedd_ob cur_zedd_ob;
        // A call that failed answers false, which no list or waybill case can read.
        if (Boolean.FALSE.equals(object)) {
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
            return;
        }
        switch (funq_nm1) {
            case "confirm_waybill":
                Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                if ((boolean) object) {
                    sack1();
                }
                break;
            case "reject_waybill":
                Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                if ((boolean) object) {
                    sack1();
                }
                break;

            case "get_buyer_waybills_ex":
            case "get_buyer_waybills":
                satr_list = (ArrayList<Satransp1>) object;
                sack_sia();
                break;
            case "get_waybill":
                cur_zedd_ob = (Cur_zedd_ob) object;
                detailWaybill = cur_zedd_ob;
                if (cr_vrt1 == 10) {
                    sack_det();
                } else if (cr_vrt1 == 1) {
                    sack_det();
                } else {
                    // Variant 3 replies come from satr_cham's own fetches, so each one adds a
                    // sub-waybill and moves the countdown on.
                    if (cr_vrt1 == 3) {
                        subWaybillList.add(cur_zedd_ob);
                        satr_cham();
                    } else {
                        saveWaybill = cur_zedd_ob;
                        // The countdown starts at the number of sub-waybills, so satr_cham fetches
                        // the last one first or saves at once when there are none.
                        satr_cham_fl = cur_zedd_ob.getSub_Waybills().size();
                        satr_cham();
                    }
                }
                break;

            case "get_waybills":
                satr_list = (ArrayList<Satransp1>) object;
                sack_sia();
                break;
            case "close_waybill":
                Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                if ((boolean) object) {
                    sack1();
                }
                break;
            case "ref_waybill":
                Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                if ((boolean) object) {
                    sack1();
                }
                break;
            case "del_waybill":
                Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                if ((boolean) object) {
                    sack1();
                }
                break;
            case "send_waybill":
                // Success here is judged by an empty error text rather than by the result; the
                // result is appended to the success message.
                if (error.length() == 0) {
                    Toast.makeText(this, "ზედნადები გააქტიურდა " + object, Toast.LENGTH_LONG).show();
                    sack1();
                } else {
                    Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * vrt1 10 comes from the type 10 date item and loads that single day. Other values come from
     * the type 0 start-up picker, which requests waybills from the picked date for the buyer TIN
     * with no end date and no car, and keeps the date for the list title.
     */
    @Override
    public void return_DatePicker(int vrt1, String cr_date) {
        if (vrt1 == 10) {
            sh_date3 = str_to_date(cr_date);
            SharedPreferences.Editor m_editor = pref.edit();
            m_editor.putString("sh_date3", date_to_string(sh_date3));
            m_editor.commit();
            sack1();
        } else {
            st_date0 = str_to_date(cr_date);
            mRsGe_my.get_waybills(vrt1, types1, buyer_tin1.trim(),"", mDB_Satransp.geo_frm_To_dt_frm(cr_date),"","");
        }
    }

    /**
     * Any non-empty error only shows a toast and ignores the result. Otherwise "Get_Zedd" shows
     * details, "Get_SQL" shows the type 114 list, "Get_Debt" opens the list dialog, and
     * "Get_Brunva" opens Ob_Brunva with variant 1; empty lists show a message instead.
     */
    @Override
    public void onMGSReturn(String funq_nm1, int cr_vrt1, String error, Object object) {
        if (error.length() > 0) {
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        } else {
            switch (funq_nm1) {
                case "Get_Zedd":
                    detailWaybill = (Cur_zedd_ob) object;
                    sack_det();
                    break;
                case "Get_Debt":
                    ArrayList<List_mk_ob> list_mk_obs = (ArrayList<List_mk_ob>) object;
                    if (list_mk_obs.size() > 0) {
                        Bundle arguments = new Bundle();
                        arguments.putParcelableArrayList("objeqts", list_mk_obs);
                        arguments.putString("satauri", "ვალი");
                        arguments.putString("button_ok", "ბრუნვა");
                        List_2_df mList_2_df = new List_2_df();
                        mList_2_df.setArguments(arguments);
                        mList_2_df.show(getSupportFragmentManager(), "List_2_df");
                    } else {
                        Toast.makeText(this, "ჩანაწერები არ არის", Toast.LENGTH_LONG).show();
                    }
                    break;
                case "Get_SQL":
                    satr_list = (ArrayList<Satransp1>) object;
                    sack_sia();
                    break;

                case "Get_Brunva":
                    list_mk_obs = (ArrayList<List_mk_ob>) object;
                    if (list_mk_obs.size() > 0) {
                        Intent intent = new Intent(Satransp_rs.this, Ob_Brunva.class);
                        intent.putParcelableArrayListExtra("List", list_mk_obs);
                        intent.putExtra("variant", 1);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "ჩანაწერები არ არის", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    /**
     * The id picked in the debt dialog is sent to Get_Brunva, whose reply is handled in
     * onMGSReturn.
     */
    @Override
    public void retLst2Click(long rt_id1) {
        mMGS_WS.Get_Brunva(rt_id1);
    }
}
