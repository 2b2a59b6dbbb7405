package ch.valnoto.codemaster;

public final class R {
    public static final class array {
        public static final int nr_colors=0x7f050000;
        public static final int nr_fields=0x7f050001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int button=0x7f020000;
        public static final int button_clicked=0x7f020001;
        public static final int button_normal=0x7f020002;
        public static final int hints=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int input_colors=0x7f020005;
        public static final int input_validate=0x7f020006;
        public static final int line_h=0x7f020007;
        public static final int selected_field=0x7f020008;
        public static final int try_validated=0x7f020009;
    }
    public static final class id {
        public static final int aboutDialogButton1=0x7f060002;
        public static final int aboutDialogLayout=0x7f060000;
        public static final int aboutVersionText=0x7f060001;
        public static final int backButton=0x7f06001a;
        public static final int cancelButton=0x7f060006;
        public static final int codeButtons=0x7f06000e;
        public static final int codeCongratulations=0x7f06000d;
        public static final int codeGuessedLayout=0x7f06000b;
        public static final int codeLayout=0x7f06000c;
        public static final int colors=0x7f060011;
        public static final int cpLayout=0x7f060007;
        public static final int cpLine=0x7f06000a;
        public static final int cpList=0x7f060008;
        public static final int customDifficultyDialog=0x7f06000f;
        public static final int difficulty=0x7f060022;
        public static final int difficultyDialog=0x7f060013;
        public static final int fields=0x7f060012;
        public static final int finalScore=0x7f060016;
        public static final int gameDialog=0x7f060014;
        public static final int gameLostLayout=0x7f060015;
        public static final int help=0x7f060018;
        public static final int hints=0x7f060019;
        public static final int hsPage=0x7f06001b;
        public static final int hsPageName=0x7f06001d;
        public static final int hsScrollView=0x7f06001c;
        public static final int hsTable=0x7f06001e;
        public static final int inputFrame=0x7f06002b;
        public static final int instructionsDialogButton1=0x7f060021;
        public static final int instructionsDialogLayout=0x7f06001f;
        public static final int leave_game=0x7f060017;
        public static final int level=0x7f060025;
        public static final int linearLayout1=0x7f060010;
        public static final int linearLayout2=0x7f060004;
        public static final int maxTries=0x7f060027;
        public static final int newPlayerButton=0x7f060009;
        public static final int npEditText=0x7f060003;
        public static final int okButton=0x7f060005;
        public static final int score=0x7f060024;
        public static final int solved=0x7f060023;
        public static final int timeCode=0x7f060029;
        public static final int timeTotal=0x7f060028;
        public static final int tryCurrent=0x7f060026;
        public static final int tryList=0x7f06002a;
        public static final int tryScrollView=0x7f060020;
    }
    public static final class layout {
        public static final int about_dialog=0x7f030000;
        public static final int add_player_dialog=0x7f030001;
        public static final int choose_player_dialog=0x7f030002;
        public static final int choose_player_line=0x7f030003;
        public static final int code_guessed_dialog=0x7f030004;
        public static final int custom_difficulty_dialog=0x7f030005;
        public static final int difficulty_dialog=0x7f030006;
        public static final int game_dialog=0x7f030007;
        public static final int game_lost_dialog=0x7f030008;
        public static final int game_menu=0x7f030009;
        public static final int high_scores_dialog=0x7f03000a;
        public static final int high_scores_page=0x7f03000b;
        public static final int instructions_dialog=0x7f03000c;
        public static final int main=0x7f03000d;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
