/*
 * Keeps each device's alarm channels in the alarmchannel table, with one row per channel keyed by
 * device id and a zero-based num, plus a name and a state. The writers serialise by locking on the
 * DBHelper instance. The bulk insert runs as one transaction. The list update trims, updates and
 * appends rows to match a new channel list.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlarmChannelManager {
    private static AlarmChannelManager alarmChannelManager;
    public synchronized static AlarmChannelManager instance(){
        if(alarmChannelManager == null){
            alarmChannelManager = new AlarmChannelManager();
        }
        return alarmChannelManager;
    }

    public void insertAlarmChannelByDev(int did,int chanelCount,String channelStr){
        synchronized (DBHelper.instance())
        {
            // The statement is compiled once and rebound for each row; if any step throws, the
            // transaction ends without being marked successful and all rows are rolled back.
            String insertSql="INSERT INTO alarmchannel(did,num,name,state) VALUES(?,?,?,?)";
            DBHelper.instance().getDatabase().beginTransaction();
            try{

                SQLiteStatement statement = DBHelper.instance().getDatabase().compileStatement(insertSql);
                for(int i = 0; i < chanelCount; i++) {
                    statement.bindLong(1, did);
                    statement.bindLong(2, i);
                    // Names count from 1 while num counts from 0: with "Alarm" and a count of 3,
                    // the rows get nums 0 to 2 and names "Alarm 1" to "Alarm 3", each with state
                    // 0.
                    statement.bindString(3, channelStr +" " + String.format(Locale.US, "%d", (i+1)));
                    statement.bindLong(4,0);
                    statement.execute();
                }
                statement.close();

                DBHelper.instance().getDatabase().setTransactionSuccessful();
            }
            catch (Exception e){
                e.printStackTrace();
            }
            finally {
                DBHelper.instance().getDatabase().endTransaction();
            }
        }
    }

    public void updateAlarmChannlsByDev(int did,List<AlarmChannel>alarmChannels,String defaultName){
        synchronized (DBHelper.instance()){
            String maxSql="SELECT count(*) FROM alarmchannel WHERE did = "+did;
            // Rows at or beyond the new list size are deleted first, so shrinking from 8 channels
            // to 4 removes nums 4 to 7 before the remaining rows are counted.
            DBHelper.instance().getDatabase().delete("alarmchannel","did=? and num >=?",new String[]{String.valueOf(did),String.valueOf(alarmChannels.size())});
            Cursor cursor= DBHelper.instance().getDatabase().rawQuery(maxSql,null);
            int preCount=0;
            while(cursor.moveToNext()){
                preCount=cursor.getInt(0);
            }
            cursor.close();
            for (int i=0;i<alarmChannels.size();i++){
                AlarmChannel alarmControl=alarmChannels.get(i);
                // Channels below preCount get only their state updated, which keeps any custom
                // name; others are inserted with a two-digit default, so num 4 with "Zone" becomes
                // "Zone 05". The split relies on the remaining rows holding nums 0 to preCount-1.
                if (alarmControl.getNum()<preCount){
                    ContentValues values=new ContentValues();
                    values.put("state",alarmControl.getState());
                    DBHelper.instance().getDatabase().update("alarmchannel",values,"did = ? and num = ?",new String[]{String.valueOf(did),String.valueOf(alarmControl.getNum())});
                }else{
                    String channelName=defaultName+" "+String.format(Locale.US,"%02d",(alarmControl.getNum()+1));
                    ContentValues values = new ContentValues();
                    values.put("did", did);
                    values.put("num", alarmControl.getNum());
                    values.put("name", channelName);
                    values.put("state", alarmControl.getState());
                    DBHelper.instance().getDatabase().insert("alarmchannel", "", values);
                }
            }
        }
    }

    public List<AlarmChannel> getAlarmChannelsByDev(int did){
        List<AlarmChannel> list=new ArrayList<>();
        String sql="SELECT * FROM alarmchannel WHERE did = ?";
        Cursor cursor=null;
        try {
            // An exception stops the scan and returns the rows read so far, or an empty list.
            cursor= DBHelper.instance().getDatabase().rawQuery(sql,new String[]{String.valueOf(did)});
            while(cursor.moveToNext()){
                AlarmChannel alarmChannel=new AlarmChannel();
                int _id = cursor.getInt(cursor.getColumnIndex("id"));
                alarmChannel.setId(_id);
                int did1 = cursor.getInt(cursor.getColumnIndex("did"));
                alarmChannel.setDid(did1);
                String name = cursor.getString(cursor.getColumnIndex("name"));
                alarmChannel.setName(name);
                int num = cursor.getInt(cursor.getColumnIndex("num"));
                alarmChannel.setNum(num);
                int state = cursor.getInt(cursor.getColumnIndex("state"));
                alarmChannel.setState(state);
                list.add(alarmChannel);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return list;
    }

    public boolean nameExist(int did, String name){
        synchronized (DBHelper.instance()){
            boolean ret = true;
            String sql = "SELECT id FROM alarmchannel WHERE did = ? and name = ?";
            // Returns false when this device already has a row with this name, and true otherwise.
            Cursor cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(did), name});
            if(cursor.getCount() > 0){
                ret = false;
            }
            cursor.close();
            return ret;
        }
    }

    public void updateChannelName(String name,int deviceId,int num){
        synchronized (DBHelper.instance()){
            ContentValues values=new ContentValues();
            values.put("name",name);
            // Renames only the row that matches both the device and the channel number.
            DBHelper.instance().getDatabase().update("alarmchannel",values,"did = ? and num = ?",new String[]{String.valueOf(deviceId),String.valueOf(num)});
        }
    }
}
