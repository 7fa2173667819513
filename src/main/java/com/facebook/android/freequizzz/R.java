package com.facebook.android.freequizzz;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int applogo=0x7f020000;
        public static final int bkg=0x7f020001;
        public static final int bkg_blue=0x7f020002;
        public static final int bkg_purple=0x7f020003;
        public static final int bkg_red=0x7f020004;
        public static final int btn=0x7f020005;
        public static final int btn_down=0x7f020006;
        public static final int btn_up=0x7f020007;
        public static final int eclair1=0x7f020008;
        public static final int eclair2=0x7f020009;
        public static final int eclair3=0x7f02000a;
        public static final int facebook_icon=0x7f02000b;
        public static final int icon=0x7f02000c;
        public static final int login=0x7f02000d;
        public static final int login_button=0x7f02000e;
        public static final int login_down=0x7f02000f;
        public static final int logo=0x7f020010;
        public static final int logout=0x7f020011;
        public static final int logout_button=0x7f020012;
        public static final int logout_down=0x7f020013;
        public static final int number1_blue=0x7f020014;
        public static final int number1_purple=0x7f020015;
        public static final int number1_red=0x7f020016;
        public static final int number2_blue=0x7f020017;
        public static final int number2_purple=0x7f020018;
        public static final int number2_red=0x7f020019;
        public static final int number3_blue=0x7f02001a;
        public static final int number3_purple=0x7f02001b;
        public static final int number3_red=0x7f02001c;
        public static final int number4_blue=0x7f02001d;
        public static final int number4_purple=0x7f02001e;
        public static final int number4_red=0x7f02001f;
        public static final int prezlogo=0x7f020020;
        public static final int quizz10=0x7f020021;
        public static final int quizz10_down=0x7f020022;
        public static final int quizz10_up=0x7f020023;
        public static final int quizz20=0x7f020024;
        public static final int quizz20_down=0x7f020025;
        public static final int quizz20_up=0x7f020026;
        public static final int quizz30=0x7f020027;
        public static final int quizz30_down=0x7f020028;
        public static final int quizz30_up=0x7f020029;
        public static final int stars1=0x7f02002a;
        public static final int stars2=0x7f02002b;
        public static final int stars3=0x7f02002c;
        public static final int stars4=0x7f02002d;
        public static final int stars5=0x7f02002e;
        public static final int tip=0x7f02002f;
        public static final int unknown_friend=0x7f020030;
        public static final int winner=0x7f020031;
    }
    public static final class id {
        public static final int answer1=0x7f06000a;
        public static final int answer2=0x7f06000b;
        public static final int answer3=0x7f06000c;
        public static final int answer4=0x7f06000d;
        public static final int authorname=0x7f060018;
        public static final int bestscorelist=0x7f060001;
        public static final int bestscores=0x7f060015;
        public static final int bestscoretitle=0x7f060000;
        public static final int bestscorewarning=0x7f060002;
        public static final int donate=0x7f060019;
        public static final int fblogin=0x7f060014;
        public static final int infos=0x7f060016;
        public static final int loginlayout=0x7f06000e;
        public static final int prez=0x7f06000f;
        public static final int productversion=0x7f060017;
        public static final int quizz10=0x7f060011;
        public static final int quizz20=0x7f060012;
        public static final int quizz30=0x7f060013;
        public static final int quizzBkg=0x7f060007;
        public static final int quizzLayout=0x7f060009;
        public static final int quizzScore=0x7f060008;
        public static final int quizznewrecord=0x7f060006;
        public static final int quizzresults=0x7f060004;
        public static final int quizzresultstitle=0x7f060003;
        public static final int quizzstars=0x7f060005;
        public static final int selectquizzlabel=0x7f060010;
    }
    public static final class layout {
        public static final int popup_bestscores=0x7f030000;
        public static final int popup_results=0x7f030001;
        public static final int quizz=0x7f030002;
        public static final int startquizz=0x7f030003;
    }
    public static final class menu {
        public static final int options_menu=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int best_scores=0x7f04000e;
        public static final int best_scores_tip=0x7f04000f;
        public static final int contact=0x7f040014;
        public static final int donate=0x7f040015;
        public static final int failed=0x7f04000d;
        public static final int final_score=0x7f04000b;
        public static final int friends_found=0x7f040009;
        public static final int get_friends_error=0x7f040006;
        public static final int infos=0x7f040013;
        public static final int init_noconnection_error=0x7f040004;
        public static final int init_quiz1=0x7f040001;
        public static final int init_quiz2=0x7f040002;
        public static final int init_quiz3=0x7f040003;
        public static final int new_record=0x7f040011;
        public static final int no_best_score=0x7f040008;
        public static final int not_enough_friends_error=0x7f040005;
        public static final int results=0x7f040010;
        public static final int select_quiz=0x7f040012;
        public static final int send_mail=0x7f040007;
        public static final int success=0x7f04000c;
        public static final int thanks_donate=0x7f040016;
        public static final int total_quiz_duration=0x7f04000a;
    }
}
